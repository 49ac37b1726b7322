/*
 * Holds permission name strings as constants: one scoped to this app's package, one a platform
 * permission.
 */
package com.eltaria.alarm.alarmcall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.eltaria.alarm.alarmcall.permission.C2D_MESSAGE";
        public static final String CALL_PHONE="android.permission.CALL_PHONE";
    }
}
