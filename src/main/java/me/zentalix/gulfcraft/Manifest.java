/*
 * Holds two permission names as string constants, each prefixed with the application id.
 */
package me.zentalix.gulfcraft;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="me.zentalix.gulfcraft.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="me.zentalix.gulfcraft.permission.MAPS_RECEIVE";
    }
}
