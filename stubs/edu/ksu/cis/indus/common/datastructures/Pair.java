/*
 * Stand-in for the Indus library, which no registry serves: only the members this project calls.
 */
package edu.ksu.cis.indus.common.datastructures;

/**
 * Two objects held together.
 */
public class Pair {

	private final Object first;

	private final Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getFirst() {
		return first;
	}
}
