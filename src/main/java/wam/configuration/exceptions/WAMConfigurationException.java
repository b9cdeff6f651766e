/*
 * Checked exception for an unreadable application configuration file, keeping the underlying
 * cause.
 */
package wam.configuration.exceptions;

/**
 * Thrown when an application configuration file cannot be read.
 */
public class WAMConfigurationException extends Exception {

	public WAMConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
