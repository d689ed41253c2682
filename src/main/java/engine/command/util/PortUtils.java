package engine.command.util;

/**
 * The port that the phone's socket server listens on, for the service's "dump ... port".
 */
public class PortUtils {
    private static volatile int port = 0;

    public static int getPort() {
        return port;
    }

    public static void setPort(int value) {
        port = value;
    }
}
