/*
 * Declares three permission name strings as public static constants inside a nested permission
 * class, read through the outer class name.
 */
package com.example.ddb;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.example.ddb.permission.JPUSH_MESSAGE";
    }
}
