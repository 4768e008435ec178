/*
 * Declares the custom push-message permission name under this app's package.
 */
package com.zalrelix.member;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalrelix.member.permission.JPUSH_MESSAGE";
    }
}
