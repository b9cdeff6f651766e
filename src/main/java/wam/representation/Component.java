/*
 * A JavaBean pairing a component class with its accepted interfaces, shaped for java.beans XML
 * encoding with a no-argument constructor and getter-setter pairs.
 */
package wam.representation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A component of a web application: its class and the interfaces it accepts.
 */
public class Component {

	private String className;

	private Collection<Interface> acceptedInterfaces = new ArrayList<Interface>();

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Returns the live list, so callers can add interfaces in place.
	 */
	public Collection<Interface> getAcceptedInterfaces() {
		return acceptedInterfaces;
	}

	public void setAcceptedInterfaces(Collection<Interface> acceptedInterfaces) {
		this.acceptedInterfaces = acceptedInterfaces;
	}
}
