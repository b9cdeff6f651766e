package wam.analysis.common;

/**
 * Thrown when a class declares none of the servlet request handlers.
 */
public class NoServletEntryPointException extends Exception {
}
