/*
 * Groups modules; values() returns these in the declared order.
 */
package com.renvivio.client.module;

/** The groups modules are listed under in the click GUI. */
public enum Category {
	COMBAT, RENDER, VISUALS, DANCES, MISC, BASE_FINDING, SETTINGS
}
