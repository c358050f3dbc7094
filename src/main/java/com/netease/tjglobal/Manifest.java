/*
 * Holds the app's custom push permission name as a string constant for code use.
 */
package com.netease.tjglobal;

public final class Manifest {
    public static final class permission {
        public static final String ngpush="com.netease.tjglobal.permission.ngpush";
    }
}
