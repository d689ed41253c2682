package com.alsaren.rpc;

import io.grpc.Context;
import io.grpc.Metadata;

public class GrpcContextUtils {
    public static final Context.Key<String> CLIENT_ID_KEY = Context.key("client_id");
    public static final Context.Key<Metadata> METADATA_KEY = Context.key("metadata");

    // 获取当前客户端 ID
    public static String getCurrentClientId() {
        return CLIENT_ID_KEY.get();
    }

    // 获取当前 metadata
    public static Metadata getCurrentMetadata() {
        return METADATA_KEY.get();
    }

    // 获取特定 metadata 字段
    public static String getMetadataValue(String key) {
        Metadata metadata = getCurrentMetadata();
        if (metadata == null) return null;

        Metadata.Key<String> metadataKey = Metadata.Key.of(
                key,
                Metadata.ASCII_STRING_MARSHALLER
        );
        return metadata.get(metadataKey);
    }

    // 创建包含 metadata 的新 Context
    public static Context withMetadata(Metadata metadata) {
        return Context.current()
                .withValue(METADATA_KEY, metadata);
    }
}
