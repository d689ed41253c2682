/*
 * Identifies a peer socket by id, client or server type, close flag, address and port.
 */
package com.alsaren.rpc;

public class RPCSocket {

	public String _id;

	static final public int kRPCSocketTypeClient = 0;

	static final public int kRPCSocketTypeServer = 1;

	public int type;

	public int _close;

	public String ip;

	public int port;

}
