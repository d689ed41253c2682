package com.alsaren.rpc;

public final class RPCChannelFactory {

    public static RPCPacketChannel CreateRPCPacketChannel() {
        return new RPCPacketChannelImpl();
    }
    public static void DestroyRPCPacketChannel(RPCPacketChannel packetChannel) {
        packetChannel.close();
    }
}
