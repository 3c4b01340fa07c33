/*
 * Wraps an int as a hash key whose equality and hash code are that int alone.
 */
package com.belralin.excel;

public class Key {
	private int i;

	public Key(int i) {
		this.i = i;
	}

	public boolean equals(Object obj) {
		return (obj instanceof Key) && ((Key) obj).i == i;
	}

	public int hashCode() {
		return i;
	}

	/**
	 * Changing the value of a key already stored in a hash map breaks lookups of that entry.
	 */
	public void setValue(int i) {
		this.i = i;
	}
};
