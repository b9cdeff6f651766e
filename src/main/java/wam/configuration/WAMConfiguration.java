/*
 * Holds an application's configuration as properties loaded from a file and derives sets from
 * them. Component classes come from the component.-prefixed keys, and class path entries from
 * values split on the path separator. The sets are built afresh on each call, so callers may
 * change them without affecting the configuration.
 */
package wam.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import wam.configuration.exceptions.WAMConfigurationException;

/**
 * A web application: its name, class path, required jars and components, read from a properties
 * file with the keys appName, classpath, requiredJars (entries split on the path separator) and
 * one component.&lt;name&gt;=&lt;class name&gt; line per component.
 */
public class WAMConfiguration {

	private static final String COMPONENT = "component.";

	private Properties properties = new Properties();

	/**
	 * An empty application.
	 */
	public WAMConfiguration() {
	}

	public static WAMConfiguration load(String filename) throws WAMConfigurationException {
		WAMConfiguration application = new WAMConfiguration();
		try (InputStream in = new FileInputStream(filename)) {
			application.properties.load(in);
		} catch (IOException e) {
			throw new WAMConfigurationException("Cannot read " + filename, e);
		}
		return application;
	}

	public String getAppName() {
		return properties.getProperty("appName");
	}

	/**
	 * The classes of all components; a new set on every call.
	 */
	public Set<String> getClasses() {
		Set<String> classes = new HashSet<String>();
		for (String key : properties.stringPropertyNames()) {
			// Only the values are kept, so two components backed by the same class give a single
			// entry.
			if (key.startsWith(COMPONENT)) {
				classes.add(properties.getProperty(key));
			}
		}
		return classes;
	}

	/**
	 * The class that implements the component other components include under this name.
	 */
	public String getClass(String componentName) {
		// With the line component.footer=shop.FooterServlet, getClass("footer") returns
		// "shop.FooterServlet"; an unknown name gives null.
		return properties.getProperty(COMPONENT + componentName);
	}

	public Set<String> getRequiredJars() {
		return paths("requiredJars");
	}

	public Set<String> getAllClassPaths() {
		Set<String> paths = paths("classpath");
		paths.addAll(getRequiredJars());
		return paths;
	}

	private Set<String> paths(String key) {
		Set<String> paths = new HashSet<String>();
		// A missing key reads as "", whose single empty piece is dropped, giving an empty set.
		// With ":" as separator, "a.jar: b.jar:" gives {a.jar, b.jar}.
		for (String path : properties.getProperty(key, "").split(File.pathSeparator)) {
			if (!path.trim().isEmpty()) {
				paths.add(path.trim());
			}
		}
		return paths;
	}
}
