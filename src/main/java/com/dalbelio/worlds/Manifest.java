/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.dalbelio.worlds;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalbelio.worlds.permission.C2D_MESSAGE";
    }
}
