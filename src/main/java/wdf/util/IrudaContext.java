package wdf.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read once from iruda.properties on the classpath.
 */
public class IrudaContext {

	private static final Properties properties = load("iruda.properties", false);

	private static Properties load(String name, boolean xml) {
		Properties props = new Properties();
		InputStream in = IrudaContext.class.getClassLoader().getResourceAsStream(name);
		if (in != null) {
			try {
				if (xml) {
					props.loadFromXML(in);
				} else {
					props.load(new java.io.InputStreamReader(in, "UTF-8"));
				}
				in.close();
			} catch (Exception e) {
				System.err.println("IrudaContext: cannot read " + name + ": " + e);
			}
		}
		return props;
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static String getProperty(String key, String def) {
		return properties.getProperty(key, def);
	}

	/** Reads key from name.xml on the classpath, in java.util.Properties XML form. */
	public static String getXML(String name, String key) {
		return load(name + ".xml", true).getProperty(key);
	}
}
