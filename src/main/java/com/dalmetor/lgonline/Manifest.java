/*
 * Generated constants for the permission names the app manifest declares.
 */
package com.dalmetor.lgonline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.dalmetor.lgonline.permission.MAPS_RECEIVE";
    }
}
