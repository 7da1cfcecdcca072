/*
 * Parses a JSON array string into a list of the given class with fastjson, returning null when
 * fastjson throws JSONException.
 */
package util.net.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * 解析 <p>
 * application/json格式的数组数据
 */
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
