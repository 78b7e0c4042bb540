/*
 * A single-method callback that takes nothing and returns nothing, so any data must come from the
 * implementing object.
 */
package com.mirolia.ul;

public interface ICallback {
	public void doCallback();
}
