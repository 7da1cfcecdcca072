/*
 * Carries the response to a book purchase: a HeadBean header, the order number, the price as text,
 * and the account's coin and cash balances as floats. Only plain accessors are defined.
 */
package com.tordanix.OralIELTS.entity;

import java.io.Serializable;

/**
 * 购买图书
 */
@SuppressWarnings("serial")
public class BuyBookBean implements Serializable {

	private HeadBean header;
	private String js_order_num;
	private String price;
	//账户金币
	private float js_money;
	//账户余额
	private float cash;
	
	
	public HeadBean getHeader() {
		return header;
	}

	public void setHeader(HeadBean header) {
		this.header = header;
	}

	public String getJs_order_num() {
		return js_order_num;
	}

	public void setJs_order_num(String js_order_num) {
		this.js_order_num = js_order_num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// Leaves out js_money and cash, so printed output does not show the balances.
		return "BuyBookBean [header=" + header + ", js_order_num="
				+ js_order_num + ", price=" + price + "]";
	}

    public float getJs_money() {
        return js_money;
    }

    public void setJs_money(float js_money) {
        this.js_money = js_money;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

}
