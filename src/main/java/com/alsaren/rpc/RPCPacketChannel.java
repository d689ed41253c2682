/*
 * Channel that sends RPCPackets and hands received ones to a callback.
 */
package com.alsaren.rpc;

public interface RPCPacketChannel extends RPCChannel {

	public void setPAsycPacketCallback(FunctionSimpleCallback callback);
	
	public boolean writePacket(
			final RPCPacket packet);
	
}
