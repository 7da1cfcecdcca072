/*
 * Parses a JSON object string into the given class: BookBean goes through the hand-written
 * ParseBookBean parser, every other class through fastjson.
 */
package util.net.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import com.tordanix.OralIELTS.entity.BookBean;

/**
 * 解析<p>
 * application/json格式的对象数据的Object<p>
 * {<p>
 * code:xxxx,<p>
 * msg:xxxxx<p>
 * }
 */
public class ParserObjcet implements ParserFactory {
	@Override
	public Object parse(String responseStr, Class clazz) {
		Object resultT = null;
		try {
			// ParseBookBean catches its own errors and returns null; fastjson's JSONException is
			// caught here and also leaves null.
			if(clazz == BookBean.class){
				resultT = ParseBookBean.parse(responseStr);
			}
			else{
				resultT = JSON.parseObject(responseStr, clazz);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultT;
	}
}
