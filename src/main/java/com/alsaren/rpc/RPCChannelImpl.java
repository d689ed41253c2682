package com.alsaren.rpc;

import androidx.core.util.Consumer;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.okhttp.OkHttpServerBuilder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RPCChannelImpl implements RPCChannel,AutoCloseable {

    protected ConcurrentHashMap<String, AsyncMessageClient> clients;
    protected Server server;
    protected final String serverVirtualIp = "127.0.0.1";

    protected MessageQueueServiceImpl service;
    protected FunctionSimpleCallback serverCallback;

    public RPCChannelImpl()
    {
        service = new MessageQueueServiceImpl();
        clients = new ConcurrentHashMap<>();
        service.setFuncListenCallback(new Consumer<String>() {
            @Override
            public void accept(String clientId) {
                onConnectedCallback(clientId);
            }
        });
    }

    public void close() {
        closeServer();
        closeClient();
    }
    public void closeClient() {
        for (Map.Entry<String, AsyncMessageClient> entry : clients.entrySet()) {
            AsyncMessageClient client = entry.getValue();
            if(client.isRunning())
                client.stop();
        }
        clients.clear();
    }
    public void closeClient(String strServerId) {

        for (Map.Entry<String, AsyncMessageClient> entry : clients.entrySet()) {
            String clientId = entry.getKey();
            if(strServerId.equals(clientId)) {
                AsyncMessageClient client = entry.getValue();
                client.stop();
                clients.remove(clientId);
                return;
            }
        }
    }

    public void closeServer() {
        synchronized (this)
        {
            if (server == null) return;
            server.shutdownNow();
            server = null;
        }
    }

    public String createClient(String connecterId, int port, String virtualIP){
        AsyncMessageClient client = new AsyncMessageClient();
        client.setClientId(connecterId);
        client.setFuncRecvDataCallback(new FunctionDoubleCallback<String,byte[]>() {
            @Override
            public void apply(String serverId,byte [] data) {
                onRecvDataCallback(0, serverId, data);
            }
        });
        client.setFuncDisconnectCallback(new FunctionSimpleCallback<String>() {
            @Override
            public int apply(String clientId) {
                clients.remove(clientId);
                return 0;
            }
        });
        boolean bStarted = client.start(virtualIP, port);
        if(bStarted) {
            clients.put(connecterId,client);
            return connecterId;
        }
        else {
            return "";
        }
    }
    public boolean createServer(String virtualIP, int port){

        int maxMessageSize = 5 * 1024 * 1024; // 5MB
        try {
            service.setServerId("server-"+virtualIP+":"+port);
            service.setPort(port);
            service.ready();
            server = OkHttpServerBuilder
                    .forPort(new InetSocketAddress(virtualIP, port), InsecureServerCredentials.create())
                    .intercept(new MetadataInterceptor())
                    .addService(service)
                    .maxInboundMessageSize(maxMessageSize)
                    .build()
                    .start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server.awaitTermination();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return true;
    }

    public String getServerId() {
        return service.getServerId();
    }

    public String getServerIp(){
        return serverVirtualIp;
    }
    public int getServerPort(){
        return service.getPort();
    }

    public boolean isClose(){
        if(clients.size()==0 && server==null) return true;
        return false;
    }

    public boolean isExistClientIdOfServer(String strClientId) {
        return service.isExistClientIdOfServer(strClientId);
    }

    protected void onConnectedCallback(String clientId) {
        if(serverCallback==null) return;
        RPCSocket rpcSocket = new RPCSocket();
        rpcSocket.port = service.getPort();
        rpcSocket.ip = serverVirtualIp;
        rpcSocket.type = 0;
        rpcSocket._close = 0;
        rpcSocket._id = clientId;
        RPCServerListenData data = new RPCServerListenData();
        data.ipcs = rpcSocket;
        data.serverId = service.getServerId();
        data.type = 1;
        serverCallback.apply(data);
    }

    protected void onRecvDataCallback(int type,String connecterId,byte [] data) {

    }
    public void setPAsycServerListenCallback(FunctionSimpleCallback cb) {
        serverCallback = cb;
    }

    public boolean writeData(RPCSocket rpcsocket,byte [] data) {
        // 直接发送
        if(rpcsocket==null) return false;
        switch(rpcsocket.type)
        {
            case 0: {
                String clientId = rpcsocket._id;

                if(clientId!=null)
                    service.asyncSendToClient(clientId,data);
                else
                    service.asyncSend(data);
                return true;
            }
            case 1:{
                String serverId = rpcsocket._id;
                if(serverId!=null) {
                    AsyncMessageClient client = clients.get(serverId);
                    if (client != null) {
                        client.asyncSend(data);
                        return true;
                    }
                }
                else {
                    for (Map.Entry<String, AsyncMessageClient> entry : clients.entrySet()) {
                        AsyncMessageClient client = entry.getValue();
                        client.asyncSend(data);
                    }
                    return true;
                }
            }
        }
        return false;
    }


}
