package com.alsaren.test.root;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.test.TestUtils;

/**
 * Tests for the root module. Both tests pass a device path inside the JSON held in ao.info through
 * the new-mode message path.
 */
public class ModuleRootManagerTest {

	/**
	 * 测试做root权限的操作
	 */
	public void testDoRootOperate(){
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoRootOperate);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeDoRootOperate.code;
		task.taskId = 1;
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject ao = new AndroidObject();
		// The path is passed to the module inside ao.info as JSON, and the module reads it from
		// there.
		ao.info = "{\"path\":\"/data/local/tmp/AndroidInfoAuth\"}";
		ao.uuid = "asdfasdfasd";
		ao.stage = 0;
		ao.code = 0L;
		ao.version = 1;
		ao.type = AndroidObject.kIAUObjectContentTypeString;
		// All fields of the object are set before it is attached to the task.
		TestUtils.addNewModeMessage(task, ao);
		module.RecvCommand(task);
	}

	/**
	 * 测试开启root权限的恢复服务
	 */
	public void testDoStartRecoveryServer(){
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoStartRootRecoveryServer);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeDoStartRootRecoveryServer.code;
		task.taskId = 1;
		task.status = (short)AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject ao = new AndroidObject();
		// The same message shape is used as for the root operation; only the command and the path
		// differ.
		ao.info = "{\"path\":\"/data/local/tmp/hello-jni\"}";
		ao.uuid = "asdfasdfasd";
		ao.stage = 0;
		ao.code = 0L;
		ao.version = 1;
		ao.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, ao);
		module.RecvCommand(task);
	}
}
