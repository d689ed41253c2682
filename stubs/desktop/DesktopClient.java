// Stands for the desktop program that drives the phone's service: it connects to the phone's socket
// server on 127.0.0.1, sends one command packet (36-byte "kCommand" header, then an old-mode UTF-8
// JSON payload or a new-mode payload "version\0{json}\0" + GZIP body) and reads and decodes the reply
// packets until one has a final status.
//
//   java -cp target/classes desktop.DesktopClient <port> <command code> [json] [body]
//
// With a body the payload is sent in new mode (version 1), else the json (if any) is sent as is.
package desktop;

import com.alsaren.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DesktopClient implements Closeable {
    static final int HEADER = 36;
    static final short DOING = 2;

    /** One decoded packet from the phone. */
    public static class Reply {
        public long taskId;
        public int commandType;
        public short status;
        /** New mode: the JSON between the NULs; null in old mode. */
        public String json;
        /** The payload text: old mode as sent, new mode the decompressed string body. */
        public String text;
        /** The payload bytes as received. */
        public byte[] payload;

        @Override
        public String toString() {
            return "task=" + taskId + " command=" + commandType + " status=" + status
                    + (json != null ? " json=" + json : "") + " text=" + text;
        }
    }

    private final Socket socket;
    private final DataInputStream in;

    public DesktopClient(int port) throws IOException {
        this(new Socket("127.0.0.1", port));
    }

    /** Wi-Fi mode: the phone has connected out to the desktop, which accepted this socket. */
    public DesktopClient(Socket accepted) throws IOException {
        socket = accepted;
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
    }

    /** The new-mode payload: version, NUL, the JSON, NUL, then the GZIP-compressed body. */
    public static byte[] newMode(int version, String json, String body) throws IOException {
        return newMode(version, json, ZipUtils.compressString(body));
    }

    /** The new-mode payload with a binary body (type 1): version, NUL, the JSON, NUL, the bytes. */
    public static byte[] newMode(int version, String json, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((version + "\0" + json + "\0").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        return out.toByteArray();
    }

    public void send(long taskId, int commandType, byte[] payload) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(HEADER + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.put("kCommand".getBytes(StandardCharsets.US_ASCII)).put(new byte[]{1, 2, 3, 4, 5, 6});
        packet.putLong(taskId).putInt(commandType).putShort((short) 0).putLong(payload.length).put(payload);
        socket.getOutputStream().write(packet.array());
    }

    public Reply read() throws IOException {
        byte[] header = new byte[HEADER];
        in.readFully(header);
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        if (!"kCommand".equals(new String(header, 0, 8, StandardCharsets.US_ASCII))) {
            throw new IOException("not a kCommand packet");
        }
        Reply r = new Reply();
        r.taskId = b.getLong(14);
        r.commandType = b.getInt(22);
        r.status = b.getShort(26);
        byte[] payload = new byte[(int) b.getLong(28)];
        in.readFully(payload);
        r.payload = payload;
        int first = indexOf(payload, 0);
        boolean newMode = first > 0 && first + 1 < payload.length && payload[first + 1] == '{'
                && new String(payload, 0, first, StandardCharsets.US_ASCII).matches("\\d+");
        int second = newMode ? indexOf(payload, first + 1) : -1;
        if (second < 0) {
            r.text = new String(payload, StandardCharsets.UTF_8);
            return r;
        }
        r.json = new String(payload, first + 1, second - first - 1, StandardCharsets.UTF_8);
        int bodyLength = payload.length - second - 1;
        if (bodyLength > 0) {
            r.text = r.json.contains("\"type\":0")
                    ? ZipUtils.deCompressString(payload, second + 1, bodyLength)
                    : bodyLength + " bytes";
        }
        return r;
    }

    /** Sends the command and reads replies until one with a final status (not Doing). */
    public List<Reply> request(long taskId, int commandType, byte[] payload) throws IOException {
        send(taskId, commandType, payload);
        List<Reply> replies = new ArrayList<>();
        Reply r;
        do {
            r = read();
            replies.add(r);
        } while (r.status == DOING);
        return replies;
    }

    private static int indexOf(byte[] data, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: DesktopClient <port> <command code> [json] [body]");
            System.exit(2);
        }
        String json = args.length > 2 ? args[2] : "";
        byte[] payload = args.length > 3 ? newMode(1, json, args[3]) : json.getBytes(StandardCharsets.UTF_8);
        try (DesktopClient client = new DesktopClient(Integer.parseInt(args[0]))) {
            System.out.println(client.read());
            for (Reply r : client.request(System.currentTimeMillis(), Integer.parseInt(args[1]), payload)) {
                System.out.println(r);
            }
        }
    }
}
