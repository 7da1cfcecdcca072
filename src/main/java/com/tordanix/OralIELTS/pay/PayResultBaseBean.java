package com.tordanix.OralIELTS.pay;

import com.tordanix.OralIELTS.entity.BaseBean;
import com.tordanix.OralIELTS.entity.HeadBean;

/**
 * Response for the payment result queries: a header plus a pay_result string, which PayUtil treats
 * as paid only when it equals "1".
 */
public class PayResultBaseBean extends BaseBean {

	private HeadBean header;

	private String pay_result;

	/**
	 * @return the header
	 */
	public HeadBean getHeader() {
		return header;
	}

	/**
	 * @param header
	 *            the header to set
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
	 * @param pay_result
	 *            the pay_result to set
	 */
	public void setPay_result(String pay_result) {
		this.pay_result = pay_result;
	}

}
