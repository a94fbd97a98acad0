/*
 * Holds one permission name string as a constant for code to reference.
 */
package com.talririx.wheiw.esefi.ncweqx.resources;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.talririx.wheiw.esefi.ncweqx.permission.C2D_MESSAGE";
    }
}
