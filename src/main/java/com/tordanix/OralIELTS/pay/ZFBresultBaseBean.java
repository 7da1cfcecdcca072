package com.tordanix.OralIELTS.pay;

import com.tordanix.OralIELTS.entity.BaseBean;
import com.tordanix.OralIELTS.entity.HeadBean;

/**
 * Same shape as PayResultBaseBean: a header and a pay_result string returned for an Alipay payment
 * result.
 */
public class ZFBresultBaseBean extends BaseBean
{
    private HeadBean header;

    private String pay_result;
	/**
	 * @return the header
	 */
	public HeadBean getHeader() {
		return header;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(HeadBean header) {
		this.header = header;
	}

	/**
	 * @return the pay_result
	 */
	public String getPay_result() {
		return pay_result;
	}

	/**
	 * @param pay_result the pay_result to set
	 */
	public void setPay_result(String pay_result) {
		this.pay_result = pay_result;
	}  
}
