package com.alsaren.rpc;

import valranix.Bidirectional;

import io.grpc.stub.StreamObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClientSession {
    private final StreamObserver<Bidirectional.BinaryMessage> responseObserver;
    private AtomicBoolean isActive;

    ClientSession(StreamObserver<Bidirectional.BinaryMessage> responseObserver) {
        this.responseObserver = responseObserver;
        isActive = new AtomicBoolean(true);
    }

    public boolean isActive() {
        return isActive.get();
    }

    public void markInactive() {
        isActive.set(false);
    }

    boolean write(Bidirectional.BinaryMessage response)
    {
        if(!isActive.get()) return false;
        try {
            responseObserver.onNext(response);
        } catch (Exception e) {
            e.printStackTrace();
            isActive.set(false); // 标记客户端已断开
            return false;
        }
        return true;
    }
}
