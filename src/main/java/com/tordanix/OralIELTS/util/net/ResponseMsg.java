package com.tordanix.OralIELTS.util.net;

import java.util.List;

/**
 * 一次请求的结果：解析后的对象（或错误信息）和服务器返回的 Set-Cookie
 */
public class ResponseMsg {
	private Object obj;
	private List<String> cookies;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public List<String> getCookies() {
		return cookies;
	}

	public void setCookies(List<String> cookies) {
		this.cookies = cookies;
	}
}
