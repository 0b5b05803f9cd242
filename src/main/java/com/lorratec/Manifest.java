/*
 * Holds three custom permission name strings in a nested permission class: download manager
 * access, advanced access and sending completed-download intents.
 */
package com.lorratec;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String ACCESS_DOWNLOAD_MANAGER="com.lorratec.permission.ACCESS_DOWNLOAD_MANAGER";
    public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.lorratec.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
    public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.lorratec.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
  }
}
