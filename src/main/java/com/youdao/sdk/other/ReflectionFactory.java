package com.youdao.sdk.other;

/**
 * Creates method invokers through a replaceable instance.
 */
public class ReflectionFactory {

	/**
	 * Protected and non-final so a subclass instance can replace it and change how invokers are
	 * built.
	 */
	protected static ReflectionFactory instance = new ReflectionFactory();

	/**
	 * Creates a MethodInvoker
	 */
	public static ReflectionUtils.MethodInvoker createInvoker(Object targetObject, String methodName) {
		return instance.createInvokerInternal(targetObject, methodName);
	}

	/**
	 * Default method. Just create the invoker
	 */
	protected ReflectionUtils.MethodInvoker createInvokerInternal(Object obj, String methodName) {
		return new ReflectionUtils.MethodInvoker(obj, methodName);
	}
}
