/*
 * Without doGet or doPost, tests expect no servlet entry points here.
 */
package shop;

/**
 * Example application: a class with no request handler.
 */
public class Item {

	private String name;

	public String getName() {
		return name;
	}
}
