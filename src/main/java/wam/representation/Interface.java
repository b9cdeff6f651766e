/*
 * A bean holding a live collection of parameters; TracedAcceptedInterfaces adds to it in place
 * through the getter.
 */
package wam.representation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An accepted interface: the parameters one request path reads.
 */
public class Interface {

	private Collection<Parameter> parameters = new ArrayList<Parameter>();

	public Collection<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(Collection<Parameter> parameters) {
		this.parameters = parameters;
	}
}
