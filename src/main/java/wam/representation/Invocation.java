/*
 * A directed pair of component names with value equality and a "source -> destination" text form.
 */
package wam.representation;

import java.util.Objects;

/**
 * A component invoking another: from source to destination.
 */
public class Invocation {

	protected String source;

	protected String destination;

	public Invocation(String source, String destination) {
		this.source = source;
		this.destination = destination;
	}

	public String getSource() {
		return source;
	}

	public String getDestination() {
		return destination;
	}

	@Override
	public boolean equals(Object o) {
		// Requiring the exact same class keeps an Invocation from equaling a cfgComplexEdge with
		// the same ends, so equals stays symmetric with the subclass. Null ends are allowed.
		return o != null && o.getClass() == getClass() && Objects.equals(source, ((Invocation) o).source)
				&& Objects.equals(destination, ((Invocation) o).destination);
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, destination);
	}

	@Override
	public String toString() {
		return source + " -> " + destination;
	}
}
