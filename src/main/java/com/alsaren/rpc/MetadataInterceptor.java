package com.alsaren.rpc;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;

public class MetadataInterceptor implements ServerInterceptor {
    private static final Metadata.Key<String> CLIENT_ID_HEADER = Metadata.Key.of(
            "client_id",
            Metadata.ASCII_STRING_MARSHALLER
    );

    @Override
    public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call,
            Metadata headers, ServerCallHandler<ReqT, RespT> next) {
        Context context = Context.current()
                .withValue(GrpcContextUtils.CLIENT_ID_KEY, headers.get(CLIENT_ID_HEADER))
                .withValue(GrpcContextUtils.METADATA_KEY, headers);
        return Contexts.interceptCall(context, call, headers, next);
    }
}
