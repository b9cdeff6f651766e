/*
 * Checked exception for an unreadable analysis properties file, keeping the underlying cause.
 */
package wam.configuration.exceptions;

/**
 * Thrown when the analysis properties file cannot be read.
 */
public class AnalysisPropertiesException extends Exception {

	public AnalysisPropertiesException(String message, Throwable cause) {
		super(message, cause);
	}
}
