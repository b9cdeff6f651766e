/*
 * Wraps the collection read from a result file, whose element type depends on the approach that
 * wrote it.
 */
package wam.representation.file;

import java.util.Collection;

import wam.representation.Component;

/**
 * The contents of an approach's result file: Components (se) or WebInterfaces (spi, wam).
 */
public class ComponentFile {

	private Collection<?> components;

	public ComponentFile(Collection<?> components) {
		this.components = components;
	}

	@SuppressWarnings("unchecked")
	public <T> Collection<T> getComponents() {
		// The caller picks T; a wrong choice only fails when an element is used.
		return (Collection<T>) components;
	}

	/**
	 * The accepted interfaces of all its Components.
	 */
	public int getNumberAcceptedInterfaces() {
		int count = 0;
		for (Object c : components) {
			// Each element is cast to Component, so this count needs a file of Components.
			count += ((Component) c).getAcceptedInterfaces().size();
		}
		return count;
	}
}
