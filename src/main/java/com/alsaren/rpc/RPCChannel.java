package com.alsaren.rpc;

public interface RPCChannel {

    void close();
    void closeClient();
    void closeClient(String strServerId);
    void closeServer();
    String createClient(String connecterId, int port, String virtualIP);
    boolean createServer(String virtualIP, int port);
    String getServerId();
    String getServerIp();
    int getServerPort();
    boolean isClose();
    boolean isExistClientIdOfServer(String strClientId);
    void setPAsycServerListenCallback(FunctionSimpleCallback callback);
    boolean writeData(RPCSocket rpcsocket,byte [] data);
}
