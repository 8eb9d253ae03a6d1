package wdf.util;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per class name, made through its no-argument constructor.
 */
public class FCSingletonRegistry {

	public static final FCSingletonRegistry REGISTRY = new FCSingletonRegistry();

	private final Map<String, Object> instances = new HashMap<String, Object>();

	protected FCSingletonRegistry() {
	}

	public synchronized Object getInstance(String className) {
		Object instance = instances.get(className);
		if (instance == null) {
			try {
				Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
				constructor.setAccessible(true);
				instance = constructor.newInstance();
				instances.put(className, instance);
			} catch (Exception e) {
				throw new IllegalStateException("cannot create singleton " + className, e);
			}
		}
		return instance;
	}
}
