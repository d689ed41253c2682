/*
 * Shared constants: a notification id, a channel key and a platform command string.
 */
package com.pelsaza.common;

public class MyRequestId {

    public static final int MyForegroundServiceNotificationId = 200;

    public static final String CHANNEL_ID_FOREGROUND_KEY = "com.pelsaza.START_CHANNELID";

    public static final String PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO = "PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO";

}
