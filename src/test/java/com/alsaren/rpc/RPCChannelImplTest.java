package com.alsaren.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RPCChannelImplTest {

    /** The server listens on its virtual IP only, and a send through a started client is reported as sent. */
    @Test
    public void serverListensOnItsVirtualIpAndAClientSendIsReported() throws Exception {
        RPCPacketChannel channel = RPCChannelFactory.CreateRPCPacketChannel();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try {
            assertTrue(channel.createServer("127.0.0.1", port));
            new Socket("127.0.0.1", port).close();
            try (Socket other = new Socket()) {
                // another address of this machine (all of 127/8 is loopback on Linux)
                other.connect(new InetSocketAddress("127.0.0.2", port), 2000);
                fail("the server answers on 127.0.0.2");
            } catch (ConnectException expected) {
            }

            assertEquals("c1", channel.createClient("c1", port, "127.0.0.1"));
            RPCSocket server = new RPCSocket();
            server.type = RPCSocket.kRPCSocketTypeServer;
            server._id = "c1";
            assertTrue(channel.writeData(server, "kCommand".getBytes(StandardCharsets.US_ASCII)));
        } finally {
            RPCChannelFactory.DestroyRPCPacketChannel(channel);
        }
    }
}
