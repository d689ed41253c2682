/*
 * Holds a string key naming a platform request; the value matches the name.
 */
package com.alsaren.common;

public class MyAssistId {
	public static final String PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO = "PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO";
}
