/*
 * Holds the C2D_MESSAGE permission name under the app's package, nested the same way as Android's
 * Manifest.permission.
 */
package com.ralrilin.box;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralrilin.box.permission.C2D_MESSAGE";
    }
}
