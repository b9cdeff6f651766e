/*
 * Loads the analysis settings from a properties file once, in the constructor, and answers lookups
 * by key.
 */
package wam.configuration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import wam.configuration.exceptions.AnalysisPropertiesException;

/**
 * Settings of the analyses, read from a properties file: java.rt (the Java runtime on soot's
 * class path) and soot.stubLibraries (the libraries the analysed classes need).
 */
public class AnalysisProperties {

	private Properties properties = new Properties();

	public AnalysisProperties(String filename) throws AnalysisPropertiesException {
		try (InputStream in = new FileInputStream(filename)) {
			properties.load(in);
		} catch (IOException e) {
			// A missing or unreadable file becomes an AnalysisPropertiesException with the
			// IOException as its cause.
			throw new AnalysisPropertiesException("Cannot read " + filename, e);
		}
	}

	/**
	 * Null when the key is absent from the file.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
