package com.alsaren.rpc;

import android.util.Log;

import valranix.Bidirectional;
import valranix.BinaryStreamServiceGrpc;

import com.google.protobuf.ByteString;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.okhttp.OkHttpChannelBuilder;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageClient {


    private StreamObserver<Bidirectional.BinaryMessage> requestObserver;
    private ManagedChannel channel;
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final BlockingQueue<Bidirectional.BinaryMessage> messageQueue = new LinkedBlockingQueue<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final CountDownLatch finishLatch = new CountDownLatch(1);
    private  String host;
    private  int port;

    private FunctionSimpleCallback<String> funcDisconnectCallback;
    private FunctionDoubleCallback<String,byte[]> funcRecvDataCallback;
    private String clientId = "";

    private final ByteString heartbeatPayload = ByteString.copyFromUtf8("Heartbeat");


    public void asyncSend(byte[] data) {
        if (!isRunning()) return;

        Bidirectional.BinaryMessage message = Bidirectional.BinaryMessage
                .newBuilder()
                .setSenderId("client")
                .setPayload(ByteString.copyFrom(data))
                .build();
        messageQueue.offer(message);
    }

    public void awaitTermination() throws InterruptedException {
        finishLatch.await();
    }

    public String getClientId() {
        return clientId;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setFuncDisconnectCallback(FunctionSimpleCallback<String> funcDisconnectCallback) {
        this.funcDisconnectCallback = funcDisconnectCallback;
    }

    public void setFuncRecvDataCallback(FunctionDoubleCallback<String, byte[]> funcRecvDataCallback) {
        this.funcRecvDataCallback = funcRecvDataCallback;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public  boolean start(String host, int port) {
        if (isRunning.getAndSet(true)) return false;
        this.port = port;
        this.host = host;
        try {
            channel = OkHttpChannelBuilder.forAddress(host, port)
                    .intercept(new ClientInterceptor() {
                        @Override
                        public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(
                                MethodDescriptor<ReqT, RespT> method,
                                CallOptions callOptions,
                                Channel next) {

                            return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
                                @Override
                                public void start(Listener<RespT> responseListener, Metadata headers) {

                                    // 添加 client_id 到 metadata
                                    headers.put(Metadata.Key.of("client_id", Metadata.ASCII_STRING_MARSHALLER), clientId);
                                    super.start(responseListener, headers);
                                }
                            };
                        }
                    })
                    .sslSocketFactory(UnsafeSSLSocketFactory.createUnsafeSSLSocketFactory())
                    .hostnameVerifier(UnsafeSSLSocketFactory.createUnsafeHostnameVerifier())
                    .maxInboundMessageSize(5 * 1024 * 1024) // 5MB
                    .overrideAuthority("android-server.local")
                    .build();

            // 创建异步存根
            BinaryStreamServiceGrpc.BinaryStreamServiceStub asyncStub =
                    BinaryStreamServiceGrpc.newStub(channel);



            // 初始化双向通道
            requestObserver = asyncStub.streamBinaryData(new StreamObserver<Bidirectional.BinaryMessage>() {
                @Override
                public void onNext(Bidirectional.BinaryMessage response) {
                    if(funcRecvDataCallback!=null)
                    {
                        byte [] data = response.getPayload().toByteArray();
                        funcRecvDataCallback.apply(response.getSenderId(),data);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    t.printStackTrace();
                    Log.e("Connection error: ", t.getMessage());
                    stop();
                }

                @Override
                public void onCompleted() {
                    Log.i("Server closed connection","");
                    stop();
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }

        // 启动消息发送线程
        executor.submit(() -> {
            while (isRunning.get()) {
                try {
                    Bidirectional.BinaryMessage msg = messageQueue.poll(20000, TimeUnit.MILLISECONDS);
                    if(msg==null)
                    {
                        msg = Bidirectional.BinaryMessage
                                .newBuilder()
                                .setSenderId(clientId)
                                .setPayload(heartbeatPayload)
                                .build();
                    }
                    requestObserver.onNext(msg);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });

        return true;
    }

    public void stop() {
        if (!isRunning.getAndSet(false)) return;

        if (requestObserver != null) {
            requestObserver.onCompleted();
        }
        channel.shutdownNow();

        finishLatch.countDown();
        executor.shutdownNow();
        if(funcDisconnectCallback!=null)
            funcDisconnectCallback.apply(clientId);
    }


}
