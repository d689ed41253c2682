/*
 * Plain holder for one decoded or outgoing RPC frame and its socket.
 */
package com.alsaren.rpc;

public class RPCPacket {

    public long _id;
                        
    public int command_type;
                
    public short status;
    		
    public long dataLength;
    			
    public byte[] data;		
    		
    public RPCSocket ipcs;
}
