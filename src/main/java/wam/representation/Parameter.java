/*
 * A bean holding a parameter name and its set of domain values; the set is returned and replaced
 * by reference, not copied.
 */
package wam.representation;

import java.util.HashSet;
import java.util.Set;

/**
 * An input parameter of an accepted interface, with the domain of values found for it.
 */
public class Parameter {

	private String name;

	private Set<String> domain = new HashSet<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<String> getDomain() {
		return domain;
	}

	public void setDomain(Set<String> domain) {
		this.domain = domain;
	}
}
