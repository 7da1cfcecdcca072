/*
 * Parses a JSON array response into a list of clazz instances with fastjson, returning null when
 * fastjson throws JSONException.
 */
package com.tordanix.OralIELTS.util.net.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public class ParserArray implements ParserFactory {

	@Override
	public Object parse(String responseStr, Class clazz) {
		Object resultTs = null;
		try {
			resultTs = JSON.parseArray(responseStr, clazz);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultTs;
	}

}
