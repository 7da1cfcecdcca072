/*
 * Lets callers swap object and array parsing behind one parse call.
 */
package util.net.parse;

/**
 * 网络数据解析<p>
 */
public interface ParserFactory {
	public abstract Object parse(String responseStr, Class clazz);
}
