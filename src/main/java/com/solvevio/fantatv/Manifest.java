/*
 * Exposes the package's C2D_MESSAGE permission string as a constant.
 */
package com.solvevio.fantatv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvevio.fantatv.permission.C2D_MESSAGE";
    }
}
