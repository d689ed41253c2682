package valranix;

@io.grpc.stub.annotations.GrpcGenerated
public final class BinaryStreamServiceGrpc {

  private BinaryStreamServiceGrpc() {}

  public static final java.lang.String SERVICE_NAME = "valranix.BinaryStreamService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<valranix.Bidirectional.BinaryMessage,
      valranix.Bidirectional.BinaryMessage> getStreamBinaryDataMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "StreamBinaryData",
      requestType = valranix.Bidirectional.BinaryMessage.class,
      responseType = valranix.Bidirectional.BinaryMessage.class,
      methodType = io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
  public static io.grpc.MethodDescriptor<valranix.Bidirectional.BinaryMessage,
      valranix.Bidirectional.BinaryMessage> getStreamBinaryDataMethod() {
    io.grpc.MethodDescriptor<valranix.Bidirectional.BinaryMessage, valranix.Bidirectional.BinaryMessage> getStreamBinaryDataMethod;
    // Double-checked locking: read the volatile field once, and only lock when it is still null,
    // so later calls skip the lock.
    if ((getStreamBinaryDataMethod = BinaryStreamServiceGrpc.getStreamBinaryDataMethod) == null) {
      synchronized (BinaryStreamServiceGrpc.class) {
        // Re-read under the lock because another thread may have built the descriptor while this
        // one waited.
        if ((getStreamBinaryDataMethod = BinaryStreamServiceGrpc.getStreamBinaryDataMethod) == null) {
          // Assign the static field last, after build(), so readers of the volatile field never
          // see a half-built descriptor.
          BinaryStreamServiceGrpc.getStreamBinaryDataMethod = getStreamBinaryDataMethod =
              io.grpc.MethodDescriptor.<valranix.Bidirectional.BinaryMessage, valranix.Bidirectional.BinaryMessage>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamBinaryData"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  valranix.Bidirectional.BinaryMessage.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  valranix.Bidirectional.BinaryMessage.getDefaultInstance()))
              .build();
        }
      }
    }
    // Every caller gets the same descriptor instance once it has been built.
    return getStreamBinaryDataMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static BinaryStreamServiceStub newStub(io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<BinaryStreamServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<BinaryStreamServiceStub>() {
        @java.lang.Override
        public BinaryStreamServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new BinaryStreamServiceStub(channel, callOptions);
        }
      };
    // The factory lets the stub rebuild itself with new call options, which is how
    // withDeadline-style calls return a fresh stub.
    return BinaryStreamServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static BinaryStreamServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<BinaryStreamServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<BinaryStreamServiceBlockingStub>() {
        @java.lang.Override
        public BinaryStreamServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new BinaryStreamServiceBlockingStub(channel, callOptions);
        }
      };
    // The blocking stub has no method for this call because a bidirectional stream cannot be
    // driven through a blocking call.
    return BinaryStreamServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static BinaryStreamServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<BinaryStreamServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<BinaryStreamServiceFutureStub>() {
        @java.lang.Override
        public BinaryStreamServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new BinaryStreamServiceFutureStub(channel, callOptions);
        }
      };
    // The future stub likewise exposes no method here; futures only cover unary calls.
    return BinaryStreamServiceFutureStub.newStub(factory, channel);
  }

  /**
   * Base class for the server implementation of the service BinaryStreamService.
   */
  public static abstract class BinaryStreamServiceImplBase
      implements io.grpc.BindableService {

    /**
     * Final so subclasses cannot change the routing; they override streamBinaryData instead.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getStreamBinaryDataMethod(),
            io.grpc.stub.ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                valranix.Bidirectional.BinaryMessage,
                valranix.Bidirectional.BinaryMessage>(
                  this, METHODID_STREAM_BINARY_DATA)))
          .build();
    }

    // Answers with UNIMPLEMENTED unless a subclass overrides it.
    public io.grpc.stub.StreamObserver<valranix.Bidirectional.BinaryMessage> streamBinaryData(
        io.grpc.stub.StreamObserver<valranix.Bidirectional.BinaryMessage> responseObserver) {
      // Without an override, each incoming stream is answered with status UNIMPLEMENTED.
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getStreamBinaryDataMethod(), responseObserver);
    }
  }

  /**
   * A stub to allow clients to do asynchronous rpc calls to service BinaryStreamService.
   */
  public static final class BinaryStreamServiceStub
      extends io.grpc.stub.AbstractAsyncStub<BinaryStreamServiceStub> {
    private BinaryStreamServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected BinaryStreamServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new BinaryStreamServiceStub(channel, callOptions);
    }

    public io.grpc.stub.StreamObserver<valranix.Bidirectional.BinaryMessage> streamBinaryData(
        io.grpc.stub.StreamObserver<valranix.Bidirectional.BinaryMessage> responseObserver) {
      // Each call opens a new stream on the channel with this stub's call options; the returned
      // observer sends requests and responseObserver receives replies.
      return io.grpc.stub.ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getStreamBinaryDataMethod(), getCallOptions()), responseObserver);
    }
  }

  /**
   * A stub to allow clients to do synchronous rpc calls to service BinaryStreamService.
   */
  public static final class BinaryStreamServiceBlockingStub
      extends io.grpc.stub.AbstractBlockingStub<BinaryStreamServiceBlockingStub> {
    private BinaryStreamServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected BinaryStreamServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new BinaryStreamServiceBlockingStub(channel, callOptions);
    }
  }

  /**
   * A stub to allow clients to do ListenableFuture-style rpc calls to service BinaryStreamService.
   */
  public static final class BinaryStreamServiceFutureStub
      extends io.grpc.stub.AbstractFutureStub<BinaryStreamServiceFutureStub> {
    private BinaryStreamServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected BinaryStreamServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new BinaryStreamServiceFutureStub(channel, callOptions);
    }
  }

  /**
   * Index used to dispatch in MethodHandlers; the only method id in this service.
   */
  private static final int METHODID_STREAM_BINARY_DATA = 0;

  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final BinaryStreamServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(BinaryStreamServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // The unary and server-streaming invoke is never reached, because the only method is
      // registered as bidirectional streaming.
      throw new AssertionError();
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Any id other than the one bound in bindService means a wiring error, so it fails fast.
      if (methodId != METHODID_STREAM_BINARY_DATA) {
        throw new AssertionError();
      }
      // Unchecked casts hold because bindService pairs this handler only with the
      // BinaryMessage-to-BinaryMessage method.
      return (io.grpc.stub.StreamObserver<Req>) serviceImpl.streamBinaryData(
          (io.grpc.stub.StreamObserver<valranix.Bidirectional.BinaryMessage>) responseObserver);
    }
  }

  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    // Same lazy, locked, one-time build as the method descriptor; the result is built once and
    // shared.
    if (result == null) {
      synchronized (BinaryStreamServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getStreamBinaryDataMethod())
              .build();
        }
      }
    }
    return result;
  }
}
