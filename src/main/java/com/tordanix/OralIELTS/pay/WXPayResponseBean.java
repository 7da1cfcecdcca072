package com.tordanix.OralIELTS.pay;

import com.tordanix.OralIELTS.entity.BaseBean;
import com.tordanix.OralIELTS.entity.HeadBean;

/**
 * Response for the WeChat payment request; PayUtil passes the whole bean to the Handler, so the
 * receiver reads the payment fields from data.
 */
public class WXPayResponseBean  extends BaseBean
{
    private HeadBean header;
    private WXPayBaseBean data;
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
	 * @return the data
	 */
	public WXPayBaseBean getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(WXPayBaseBean data) {
		this.data = data;
	}

            
}
