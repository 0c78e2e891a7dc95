/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.welvozo.fdg;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.welvozo.fdg.permission.JPUSH_MESSAGE";
    }
}
