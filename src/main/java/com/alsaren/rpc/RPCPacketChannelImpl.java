/*
 * Turns RPC packets into frames of a fixed 36-byte header followed by the payload, and parses such
 * frames back into RPCPacket objects. Incoming bytes arrive through the receive callback
 * registered in the constructor. onRecvDataCallback decodes them, attaches an RPCSocket holding
 * the sender's id and type, and passes the packet to the callback set by setPAsycPacketCallback.
 * writePacket builds the same header layout and sends header plus payload to packet.ipcs through
 * the inherited writeData.
 */
package com.alsaren.rpc;

import com.alsaren.util.ByteUtils;

import java.io.UnsupportedEncodingException;

public class RPCPacketChannelImpl extends RPCChannelImpl implements
		RPCPacketChannel {

	// header: 8-byte "kCommand" tag, 6 marker bytes, id (8), command type (4), status (2), data length (8)
	protected static final int kCommandDataMinLength = 8 + 6 + 8 + 4 + 2
			+ 8;
	/**
	 * Offset 28 of the 8-byte data length field. The field ends at offset 36, where the payload
	 * starts.
	 */
	protected static final int kCommandDataLengthOffset = 8 + 6 + 8 + 4 + 2;

	/**
	 * Null until setPAsycPacketCallback is called. Frames decoded before then are parsed and then
	 * dropped.
	 */
	FunctionSimpleCallback callback;

	public RPCPacketChannelImpl() {
		// Every chunk from the inherited service is treated as coming from a server-type socket.
		// The service's string id becomes the socket id.
		this.service
				.setFuncRecvDataCallback(new FunctionDoubleCallback<String, byte[]>() {

					@Override
					public void apply(String sid, byte[] data) {
						onRecvDataCallback(
								RPCSocket.kRPCSocketTypeServer, sid,data);
					}
				});
	}

	@Override
	protected void onRecvDataCallback(final int type,final String id,byte[] data) {
		// Frames shorter than the 36-byte header are ignored without any callback.
		if (data.length < kCommandDataMinLength) {
			return;
		}

		RPCPacket packet = new RPCPacket();

		packet._id = ByteUtils.readLongLe(data, 8 + 6, 8);

		packet.command_type = ByteUtils.readIntLe(data,
				8 + 6 + 8, 4);

		packet.status = ByteUtils
				.readShortLe(data, 8 + 6 + 8 + 4, 2);

		packet.dataLength = ByteUtils.readLongLe(data,
				kCommandDataLengthOffset, 8);
		// A frame whose declared length is larger than the bytes after the header is dropped.
		// Example: a 40-byte frame leaves 4 payload bytes, so dataLength 4 copies bytes 36–39 and
		// dataLength 5 drops the frame.
		if (packet.dataLength > data.length - kCommandDataMinLength) {
			return;
		}
		// A zero or negative length leaves packet.data null, and the packet is still delivered.
		if (packet.dataLength > 0) {
			packet.data = ByteUtils.copyOfRange(data, kCommandDataMinLength,
					kCommandDataMinLength + (int) packet.dataLength);
		}

		RPCSocket ipcs = new RPCSocket();
		ipcs._id = id;
		ipcs.type = type;

		packet.ipcs = ipcs;

		if (callback != null) {
			callback.apply(packet);
		}
	}

	@Override
	public void setPAsycPacketCallback(FunctionSimpleCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean writePacket(final RPCPacket packet) {
		// The header layout matches the one the reader expects. Bytes 0–7 hold the tag and 8–13
		// hold fixed marker bytes. Id, type, status and length follow at offsets 14, 22, 26 and
		// 28.
		byte[] data = new byte[kCommandDataMinLength];
		try {
			byte[] ds = "kCommand".getBytes("UTF-8");

			System.arraycopy(ds, 0, data, 0, 8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			return false;
		}

		data[8] = 1;
		data[9] = 2;
		data[10] = 3;
		data[11] = 4;
		data[12] = 5;
		data[13] = 6;

		System.arraycopy(ByteUtils.longToBytes(packet._id), 0, data, 8 + 6,
				8);

		System.arraycopy(ByteUtils.intToBytes(packet.command_type),
				0, data, 8 + 6 + 8, 4);

		System.arraycopy(ByteUtils.shortToBytes(packet.status), 0, data,
				8 + 6 + 8 + 4, 2);

		System.arraycopy(ByteUtils.longToBytes(packet.dataLength), 0, data,
				kCommandDataLengthOffset, 8);

		// dataLength is passed as the payload length, so it must agree with packet.data.
		byte[] all = ByteUtils.concatLength(data, packet.data,
				(int) packet.dataLength);

		return this.writeData(packet.ipcs, all);
	}

}
