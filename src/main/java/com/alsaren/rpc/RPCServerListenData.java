/*
 * Holds one listen event: its type (one of the 0–4 constants below), a count, a message, a socket
 * and a service id.
 */
package com.alsaren.rpc;

public class RPCServerListenData {
	int type;

	int count;

	String message;

	RPCSocket ipcs;

	// 具体服务ID
	String serverId;

	static final public int kRPCServerListenDataTypeBeforeAccept = 0;

	static final public int kRPCServerListenDataTypeSuccessAccept = 1;
	
	static final public int kRPCClientHeartTestListenDataType = 2;
	
	static final public int kRPCClientHeartTestListenCountDataType = 3;
	
	static final public int kRPCServerClientListenLogType = 4;

}
