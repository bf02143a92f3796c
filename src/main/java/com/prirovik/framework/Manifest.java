/*
 * Keeps permission name strings as constants in a nested permission class; neither class holds
 * state.
 */
package com.prirovik.framework;

public final class Manifest {
	public Manifest() {
	}

	public static final class permission {
		public static final String GetuiService = "getui.permission.GetuiService";
		public static final String JPUSH_MESSAGE = "com.prirovik.framework.permission.JPUSH_MESSAGE";
	}
}
