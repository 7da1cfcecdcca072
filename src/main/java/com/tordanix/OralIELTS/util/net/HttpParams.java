/*
 * Carries one request's inputs from AsyncHttp to send, which creates textParams when it is null
 * and adds fixed fields to it.
 */
package com.tordanix.OralIELTS.util.net;

import com.tordanix.OralIELTS.util.net.parse.ParserFactory;

import java.util.Map;

public class HttpParams {
	/**
	 * 解析用到的object
	 */
	public Object obj;
	
	/**
	 * 解析工厂，默认不需要，返回源字符串自行解析
	 */
	public ParserFactory parserFactory;
	
	/**
	 * 文本参数
	 */
	public Map<String, String> textParams;
	
	/**
	 * 文件参数（无文件参数可忽略）
	 */
	public FormFile[] formFiles;
}
