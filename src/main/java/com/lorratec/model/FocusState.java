/*
 * Holds one read-only string, unset unless filled reflectively.
 */
package com.lorratec.model;

public class FocusState {
	private String focus_state;

	public String getFocus_state() {
		return focus_state;
	}
}
