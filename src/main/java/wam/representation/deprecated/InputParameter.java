/*
 * A bean for a named request parameter with a mutable domain set, identified by its name alone.
 */
package wam.representation.deprecated;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * An input parameter of a request, known by its name, with the domain of values that the
 * parameter domain analysis found for it. Equality is by name.
 */
public class InputParameter {

	private String singleName;

	private Set<String> domain = new HashSet<String>();

	public InputParameter() {
	}

	public InputParameter(String name) {
		this.singleName = name;
	}

	public String getSingleName() {
		return singleName;
	}

	public void setSingleName(String name) {
		this.singleName = name;
	}

	public Set<String> getDomain() {
		return domain;
	}

	public void setDomain(Set<String> domain) {
		this.domain = domain;
	}

	/**
	 * A new parameter with the same name and a copy of the domain.
	 */
	public InputParameter copy() {
		// Unlike setDomain, the copy gets its own set, so later additions to either domain stay
		// separate.
		InputParameter ip = new InputParameter(singleName);
		ip.domain.addAll(domain);
		return ip;
	}

	@Override
	public boolean equals(Object o) {
		// The domain is ignored, so a set of these keeps one entry per name; hashCode agrees, and
		// a null name is allowed.
		return o instanceof InputParameter && Objects.equals(singleName, ((InputParameter) o).singleName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(singleName);
	}

	@Override
	public String toString() {
		return singleName;
	}
}
