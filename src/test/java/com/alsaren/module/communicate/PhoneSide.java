package com.alsaren.module.communicate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.basicinfo.ModuleDeviceBatteryInfo;
import com.alsaren.module.basicinfo.ModuleDeviceInfo;
import com.alsaren.module.basicinfo.ModuleStorageInfo;
import com.alsaren.module.basicinfo.jelly_bean_mr2.ModuleStorageInfoJellyBeanMr2;
import com.alsaren.module.basicinfo.lollipop.ModuleStorageInfoLollipop;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import desktop.DesktopClient;
import engine.command.util.PortUtils;
import protocol.CommandType;

/**
 * The phone side until AlsaRenService builds: registers the handlers built so far as its
 * registerCommandHandlers does, then hands command 4 to the communicate handler as its
 * dispatchCommand does for "start <port> <property>" (port 0: listen on a free port).
 */
public final class PhoneSide {

    public static int start(Context context, int port) throws Exception {
        DhModuleManager commandManager = DhModuleManager.createInstance(context);
        DhModule communicateHandler = new ModuleCommunicateManager();
        commandManager.AddModule(CommandType.kCommandTypeCommunicate, communicateHandler);
        commandManager.AddModule(CommandType.kCommandTypeCommunicateStartWifiConnect, communicateHandler);

        commandManager.filterAddAdaptiveModule(9, ModuleStorageInfo.class);
        commandManager.filterAddAdaptiveModule(18, ModuleStorageInfoJellyBeanMr2.class);
        commandManager.filterAddAdaptiveModule(21, ModuleStorageInfoLollipop.class);
        DhModule handler = commandManager.filterAdaptiveModule();
        commandManager.AddModule(CommandType.kCommandTypeGetStorageInfo, handler);
        handler.Connect(communicateHandler);

        handler = new ModuleDeviceInfo();
        commandManager.AddModule(CommandType.kCommandTypeGetBasicInfo, handler);
        handler.Connect(communicateHandler);
        handler = new ModuleDeviceBatteryInfo();
        commandManager.AddModule(CommandType.kCommandTypeGetPowerInfo, handler);
        handler.Connect(communicateHandler);

        PortUtils.setPort(0);
        AndroidTask task = new AndroidTask();
        task.taskId = port;
        task.data = "property";
        task.commandType = CommandType.kCommandTypeCommunicate.code;
        communicateHandler.RecvCommand(task);
        return await(() -> PortUtils.getPort() != 0 ? PortUtils.getPort() : null);
    }

    /** Sends a command and reads its replies, running the main looper meanwhile. */
    public static List<DesktopClient.Reply> request(DesktopClient client, long taskId, int command) throws Exception {
        FutureTask<List<DesktopClient.Reply>> replies =
                new FutureTask<>(() -> client.request(taskId, command, new byte[0]));
        new Thread(replies).start();
        return await(() -> replies.isDone() ? replies.get() : null);
    }

    /** Polls until the value is there, for at most 10 s. */
    public static <T> T await(Callable<T> value) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            T result = value.call();
            if (result != null) {
                return result;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no answer within 10 s");
    }
}
