/*
 * Parses one JSON object response: BookBean goes through the hand-written ParseBookBean, and any
 * other class goes through fastjson, where a JSONException yields null.
 */
package com.tordanix.OralIELTS.util.net.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tordanix.OralIELTS.entity.BookBean;

public class ParserObjcet implements ParserFactory {

	@Override
	public Object parse(String responseStr, Class clazz) {
		Object resultT = null;
		try {
			if (clazz == BookBean.class) {
				resultT = ParseBookBean.parse(responseStr);
			} else {
				resultT = JSON.parseObject(responseStr, clazz);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultT;

	}
}
