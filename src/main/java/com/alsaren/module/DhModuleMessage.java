/*
 * Kinds of messages that modules pass to one another through NotifyObserver.
 */
package com.alsaren.module;

public enum DhModuleMessage {
	kModuleMessageCommunicateSend, // AndroidTask*
	kModuleMessageFileCreate,

	kModuleMessageFileWrite,
	kModuleMessageFileComplete
}
