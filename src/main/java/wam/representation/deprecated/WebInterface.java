/*
 * A mutable bean whose equality and hash are built from the parameter set, the target and the
 * method together.
 */
package wam.representation.deprecated;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * An accepted interface: the input parameters one request path reads, with the target it is
 * sent to and the access method. Equality takes all three, so the same parameters under GET and
 * POST stay two interfaces.
 */
public class WebInterface {

	private Set<InputParameter> ip = new HashSet<InputParameter>();

	private String target;

	private String method;

	public WebInterface() {
	}

	public WebInterface(Set<InputParameter> ip) {
		// The given set is kept, not copied, so later changes to it change this interface.
		this.ip = ip;
	}

	public Set<InputParameter> getIP() {
		return ip;
	}

	public void setIP(Set<InputParameter> ip) {
		this.ip = ip;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WebInterface && ip.equals(((WebInterface) o).ip)
				&& Objects.equals(target, ((WebInterface) o).target) && Objects.equals(method, ((WebInterface) o).method);
	}

	@Override
	public int hashCode() {
		// The hash depends on the contents of ip, target and method, so changing any of them while
		// the interface sits in a HashSet leaves it in the wrong bucket.
		return Objects.hash(ip, target, method);
	}
}
