package com.alsaren.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.util.ZipUtils;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class DhModuleTest {

    /** Records what a module hands to its observers, as the communicate handler receives it. */
    static class Observer extends DhModule {
        AndroidTask sent;
        DhModuleMessage message;

        @Override
        public void ReceiveMessage(Object connectObject, DhModuleMessage message) {
            sent = (AndroidTask) connectObject;
            this.message = message;
        }
    }

    @Test
    public void sendQuickCommandFramesHeaderAndCompressedNewModeBody() {
        DhModule module = new DhModule();
        Observer observer = new Observer();
        module.Connect(observer);
        AndroidTask task = new AndroidTask();
        task.taskId = 0x0102030405L;
        task.commandType = 1006;
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
        AndroidObject reply = new AndroidObject();
        reply.version = 1;
        reply.uuid = "u1";
        reply.dateStr = "[{\"name\":\"clip.mp4\"}]";

        assertTrue(module.sendQuickCommand(task, reply));
        assertSame(task, observer.sent);
        assertEquals(DhModuleMessage.kModuleMessageCommunicateSend, observer.message);

        byte[] packet = (byte[]) task.data;
        assertEquals(packet.length, task.dataLength);
        ByteBuffer header = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("kCommand", new String(packet, 0, 8, StandardCharsets.UTF_8));
        for (int i = 0; i < 6; i++) {
            assertEquals(i + 1, packet[8 + i]);
        }
        assertEquals(0x0102030405L, header.getLong(14));
        assertEquals(1006, header.getInt(22));
        assertEquals(2, header.getShort(26));
        assertEquals(packet.length - 36, header.getLong(28));

        String text = new String(packet, 36, packet.length - 36, StandardCharsets.ISO_8859_1);
        int firstZero = text.indexOf('\0');
        int secondZero = text.indexOf('\0', firstZero + 1);
        assertEquals("1", text.substring(0, firstZero));
        assertEquals("{\"stage\":0,\"code\":0,\"uuid\":\"u1\",\"type\":0}", text.substring(firstZero + 1, secondZero));
        int body = 36 + secondZero + 1;
        assertEquals(reply.dateStr, ZipUtils.deCompressString(packet, body, packet.length - body));
    }
}
