/*
 * Holds one permission-name string constant, C2D_MESSAGE, inside a nested permission class.
 */
package com.gardevan.offermania;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.gardevan.offermania.permission.C2D_MESSAGE";
	}
}
