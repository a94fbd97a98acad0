/*
 * Holds one permission name string as a constant for reference.
 */
package com.obnovel.sdk;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.talririx.wheiw.esefi.ncweqx.permission.C2D_MESSAGE";
	}
}
