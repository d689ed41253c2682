package com.pelsaza.ui.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import engine.command.util.PortUtils;

/**
 * The phone side as the program runs it: AlsaRenService is created (its onCreate registers every
 * handler), then started as `adb shell dumpsys activity service
 * com.mobikin.pelsaza/com.pelsaza.ui.service.AlsaRenService start <port> <property>` does
 * (port 0: listen on a free port).
 */
public final class PhoneSide {

    public static int start(int port) throws Exception {
        AlsaRenService service = Robolectric.buildService(AlsaRenService.class).create().get();
        // servers of earlier tests in the same JVM keep running
        PortUtils.setPort(0);
        service.dump(null, new PrintWriter(new StringWriter()), new String[]{"start", String.valueOf(port), "property"});
        return await(() -> {
            StringWriter out = new StringWriter();
            service.dump(null, new PrintWriter(out, true), new String[]{"port"});
            int current = Integer.parseInt(out.toString().trim().substring("port=".length()));
            return current != 0 ? current : null;
        });
    }

    /** Sends a command and reads its replies, running the main looper meanwhile. */
    public static List<DesktopClient.Reply> request(DesktopClient client, long taskId, int command, byte[] payload)
            throws Exception {
        return answer(() -> client.request(taskId, command, payload));
    }

    /** Sends one packet and reads one reply (each step of an old step upload gets one), idling the main looper. */
    public static DesktopClient.Reply exchange(DesktopClient client, long taskId, int command, byte[] payload)
            throws Exception {
        return answer(() -> {
            client.send(taskId, command, payload);
            return client.read();
        });
    }

    /** Talks to the phone on a thread of its own and waits for the answer. */
    private static <T> T answer(Callable<T> talk) throws Exception {
        FutureTask<T> answer = new FutureTask<>(talk);
        new Thread(answer).start();
        return await(() -> answer.isDone() ? answer.get() : null);
    }

    /** Polls until the value is there (neither null nor false), for at most 10 s. */
    public static <T> T await(Callable<T> value) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no answer within 10 s");
    }
}
