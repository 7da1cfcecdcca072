/*
 * Common contract for turning a response string into an object of the requested class.
 */
package com.tordanix.OralIELTS.util.net.parse;

public interface ParserFactory {
	public Object parse(String responseStr, Class clazz);
}
