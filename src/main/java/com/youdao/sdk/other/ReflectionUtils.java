/*
 * Looks up methods by name and exact parameter types across a class and its superclasses.
 * MethodInvoker wraps that lookup: it collects parameters one at a time and then calls the method
 * on an object, or statically after setStaticClass.
 */
package com.youdao.sdk.other;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers
 */
public class ReflectionUtils {

	// searches the class and its superclasses for a declared method
	public static Method findMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
		// Declared methods include private ones; the most derived class with a match wins,
		// interfaces are not searched, and a null class throws at once.
		while (clazz != null) {
			try {
				return clazz.getDeclaredMethod(methodName, paramTypes);
			} catch (NoSuchMethodException e) {
				clazz = clazz.getSuperclass();
			}
		}
		throw new NoSuchMethodException();
	}

	public static boolean classExists(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	/**
	 * Fluent method helper
	 */
	public static class MethodInvoker {
		private final Object target;
		private final String methodName;
		private List<Class<?>> paramTypes;
		private List<Object> paramValues;
		private Class<?> targetClass;
		private boolean staticCall;
		private boolean accessible;

		public MethodInvoker(Object targetObject, String methodName) {
			this.target = targetObject;
			this.methodName = methodName;
			this.paramTypes = new ArrayList<Class<?>>();
			this.paramValues = new ArrayList<Object>();
			this.targetClass = targetObject != null ? targetObject.getClass() : null;
		}

		public <T> MethodInvoker addParam(Class<T> clazz, T value) {
			paramTypes.add(clazz);
			paramValues.add(value);
			return this;
		}

		public MethodInvoker setStaticClass(Class<?> targetClass) {
			this.staticCall = true;
			this.targetClass = targetClass;
			return this;
		}

		public Object invoke() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
			// Types must match the declared ones exactly, so an int parameter needs int.class
			// rather than Integer.class. With a null target and no static class, targetClass is
			// null and the lookup throws NoSuchMethodException.
			Method method = findMethod(targetClass, methodName, paramTypes.toArray(new Class<?>[paramTypes.size()]));
			if(accessible){
				method.setAccessible(true);
			}
			return staticCall ? method.invoke(null, paramValues.toArray()) : method.invoke(target, paramValues.toArray());
		}

	}
}
