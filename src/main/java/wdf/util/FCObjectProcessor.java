package wdf.util;

import java.lang.reflect.Method;

import wdf.core.factory.FCClassBroker;

/**
 * Invokes a method of a class brokered by FCClassBroker. An InvocationTargetException is left to
 * the caller.
 */
public class FCObjectProcessor {

	public Object execute(String className, String methodName, Object[] args) throws Exception {
		Object target = FCClassBroker.getInstance(className);
		Object[] arguments = args == null ? new Object[0] : args;
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName) && fits(methods[i].getParameterTypes(), arguments)) {
				return methods[i].invoke(target, arguments);
			}
		}
		throw new NoSuchMethodException(className + "." + methodName);
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive()) {
					return false;
				}
			} else if (!wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) return type;
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}
}
