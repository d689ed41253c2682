/*
 * Protocol version numbers: 0 means unknown and 1 means version 1.0.
 */
package com.alsaren;

public class AndroidCommandVersion {
	public static final int kIAUProtocolVersionUnknown = 0;
	public static final int kIAUProtocolVersion_1_0 = 1;
}
