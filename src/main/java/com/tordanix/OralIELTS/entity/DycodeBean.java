/*
 * Holds a response made of a HeadBean header and a code string. It extends BaseBean, and its
 * toString prints the code in single quotes.
 */
package com.tordanix.OralIELTS.entity;

public class DycodeBean extends BaseBean {
 private HeadBean header;
 private String code;
public HeadBean getHeader() {
	return header;
}
public String getCode() {
	return code;
}
public void setCode(String code) {
	this.code = code;
}
public void setHeader(HeadBean header) {
	this.header = header;
}
@Override
public String toString() {
	return "DycodeBean{" +
			"header=" + header +
			", code='" + code + '\'' +
			'}';
}
}
