package com.alsaren.rpc;

import android.util.Log;

import androidx.core.util.Consumer;

import valranix.Bidirectional.BinaryMessage;
import valranix.BinaryStreamServiceGrpc;

import com.google.protobuf.ByteString;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageQueueServiceImpl extends BinaryStreamServiceGrpc.BinaryStreamServiceImplBase {
    private final BlockingQueue<BinaryMessage> messageQueue = new LinkedBlockingQueue<>();
    private final ExecutorService processor = Executors.newFixedThreadPool(4);
    private ConnectionManager manager;
    private volatile boolean running_ = true;
    private String serverId;
    private int port;

    private FunctionSimpleCallback<String> funcDisconnectCallback;
    private Consumer<String> funcListenCallback;
    private FunctionDoubleCallback<String,byte[]> funcRecvDataCallback;
    private boolean shutdownRequested = false;

    public MessageQueueServiceImpl(){
    }


    public void asyncSend(byte [] data) {
        BinaryMessage message = BinaryMessage.newBuilder().setDataType("direct").setPayload(ByteString.copyFrom(data)).build();
        messageQueue.offer(message);
    }

    public void asyncSendToClient(String clientId,byte [] data) {
        BinaryMessage message = BinaryMessage.newBuilder().setSenderId(clientId).setDataType("direct").setPayload(ByteString.copyFrom(data)).build();
        messageQueue.offer(message);
    }

    public int getPort() {
        return port;
    }

    public String getServerId() {
        return serverId;
    }


    public boolean isExistClientIdOfServer(String clientId) {
        if(manager==null) return false;
        return manager.hasClientId(clientId);
    }


    public void ready() {
        running_ = true;
        manager = new ConnectionManager();
        processor.submit(() -> {
            try {
                while (running_) {
                    BinaryMessage request = messageQueue.poll(10000, TimeUnit.MILLISECONDS);
                    if(request==null) continue;
                    if(shutdownRequested) return;
                    if(request.getDataType().equals("direct") && !request.getSenderId().isEmpty()) {
                        String clientId = request.getSenderId();
                        manager.sendToClient(clientId,request);
                    }
                    else {
                        manager.broadcast(request);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void setFuncDisconnectCallback(FunctionSimpleCallback<String> funcDisconnectCallback) {
        this.funcDisconnectCallback = funcDisconnectCallback;
    }

    public void setFuncListenCallback(Consumer<String> funcListenCallback) {
        this.funcListenCallback = funcListenCallback;
    }

    public void setFuncRecvDataCallback(FunctionDoubleCallback<String, byte[]> funcRecvDataCallback) {
        this.funcRecvDataCallback = funcRecvDataCallback;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public synchronized void shutdown() {
        if(shutdownRequested) return;
        Log.i("Initiating graceful shutdown...","");
        shutdownRequested = true;
        running_ = false;
        messageQueue.clear();
        processor.shutdown();
        ArrayList<String> clientIds = manager.getActiveClients();
        for(String clientId : clientIds) {
            manager.removeClient(clientId);
        }
    }

    @Override
    public StreamObserver<BinaryMessage> streamBinaryData(StreamObserver<BinaryMessage> responseObserver) {
        final String clientId = GrpcContextUtils.getCurrentClientId();
        if (clientId == null) {
            responseObserver.onError(
                    Status.UNAUTHENTICATED.withDescription("Missing client_id")
                            .asRuntimeException()
            );
            return null;
        }

        if(funcListenCallback!=null) {
            funcListenCallback.accept(clientId);
        }
        GrpcContextUtils.getCurrentMetadata();
        ClientSession session = new ClientSession(responseObserver);
        manager.addClient(clientId,session);

        return new StreamObserver<BinaryMessage>() {
            @Override
            public void onNext(BinaryMessage request) {
                if(funcRecvDataCallback!=null)
                {
                    byte [] data = request.getPayload().toByteArray();
                    funcRecvDataCallback.apply(clientId,data);
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.e("Client error: ", String.valueOf(t.getMessage()));
                releaseClient(clientId, responseObserver);
            }

            @Override
            public void onCompleted() {
                Log.i("Client disconnected: ",clientId);
                releaseClient(clientId, responseObserver);
            }
        };
    }

    private void releaseClient(String clientId, StreamObserver<BinaryMessage> responseObserver) {
        manager.removeClient(clientId);
        try {
            responseObserver.onCompleted();
        } catch (Exception ignored) {
        }
        if(funcDisconnectCallback!=null) {
            funcDisconnectCallback.apply(clientId);
        }
    }


}
