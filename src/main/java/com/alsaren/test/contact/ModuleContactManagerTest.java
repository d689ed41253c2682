package com.alsaren.test.contact;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import protocol.CommandType;
import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.contact.ModuleContactManager;
import com.alsaren.module.file.ModuleFileManager;
import com.alsaren.test.TestUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method builds a command for one contact or call-log type, fetches the module registered for
 * it from DhModuleManager and calls RecvCommand. Results are not checked, so a test only fails
 * when an exception escapes.
 */
public class ModuleContactManagerTest {
	
	
	public void testCallLogPreAuthorize() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeCallLogPreAuthorize);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeCallLogPreAuthorize.code;
		task.taskId = 1;
		// The status is stored as a short holding the enum ordinal, so reordering TaskStatus
		// changes the value sent.
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.dateStr = "{\"id\":\"12486\"}";
		obj.uuid ="asdfasdfasd";
		// The stage comes from the file module's enum index, not from a contact-specific constant.
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		// The task fields and the AndroidObject are packed into one message by TestUtils before
		// dispatch, so the object must be fully filled in first.
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	public void testContactPreAuthorize() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeContactPreAuthorize);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeContactPreAuthorize.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.dateStr = "{\"id\":\"12486\"}";
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	public void testGetContactDetail() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetContactDetail);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetContactDetail.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.dateStr = "{\"id\":\"12486\"}";
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	public void testGetContactListNewMode() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetContactListNewMode);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetContactListNewMode.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.dateStr = null;
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	
	
	
	public void testGetCallLogCount() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetCallLogCount);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetCallLogCount.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		// This call count request leaves dateStr unset, and the JSONObject created below is never
		// filled or used.
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;

		JSONObject json = new JSONObject();
		try {
			TestUtils.addNewModeMessage(task, obj);
			module.RecvCommand(task);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void testQueryContactIcon() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoCallLogDelete);
		AndroidTask task = new AndroidTask();
		// The commandType set on the task is the one that decides the request, independent of the
		// command used to look up the module.
		task.commandType = CommandType.kCommandTypeQueryContactIcon.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;

		JSONObject json = new JSONObject();
		try {
			// The id is put as a number, so it serializes without quotes, unlike the quoted "id"
			// strings used in the preAuthorize and detail tests.
			json.put("id", 4452);
			
			obj.dateStr = json.toString();
			TestUtils.addNewModeMessage(task, obj);
			module.RecvCommand(task);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void testDeleteCallLog() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoCallLogDelete);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeDoCallLogDelete.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;

		JSONObject json = new JSONObject();
		try {
			json.put("id", 89);
			
			obj.dateStr = json.toString();
			TestUtils.addNewModeMessage(task, obj);
			module.RecvCommand(task);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	

	public void testSaveCallLog() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoCallLogSave);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeDoCallLogSave.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;

		JSONObject json = new JSONObject();
		try {
			json.put("name", "Sai");
			json.put("number", "1111111111");
			json.put("date", "2018-03-15 12:12:12");
			json.put("duration", "02:44");
			json.put("type", 1);
			json.put("location", "广东");

			obj.dateStr = json.toString();
			TestUtils.addNewModeMessage(task, obj);
			module.RecvCommand(task);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void testGetCallLogList() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetCallLogList);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetCallLogList.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.dateStr = null;
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 0;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	
	public void testGetAccountList() {
		// Only commandType is set here; taskId, status and data keep their defaults and no
		// AndroidObject is attached.
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetAccountList);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetAccountList.code;
		module.RecvCommand(task);
	}

	public void testSaveContact() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoContactSave);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeDoContactSave.code;
		JSONObject json;
		try {
			json = new JSONObject();
			// An empty contactId together with operateType "0" is the payload this test uses to
			// create a contact.
			json.put("contactId", "");
			json.put("operateType", "0");
			
			JSONArray delete = new JSONArray();
			json.put("groupsDelete", delete);
			
			JSONArray add = new JSONArray();
			// Group ids are sent as strings, and groupsDelete is sent as an empty array rather
			// than being left out.
			add.put("1");
			add.put("3");
			json.put("groupsAdd", add);
			
			JSONArray properties = new JSONArray();
			json.put("properties", properties);
			JSONObject email = new JSONObject();
			JSONObject address = new JSONObject();
			JSONObject name = new JSONObject();
			properties.put(email);
			properties.put(address);
			properties.put(name);
			
			email.put("mimeType", "vnd.android.cursor.item/email_v2");
			email.put("type", "1");
			email.put("index", "0");
			email.put("value", "contact.sample@mail.example");
			email.put("operateType", "0");
			
			address.put("mimeType", "vnd.android.cursor.item/postal-address_v2");
			address.put("type", "1");
			// Each property carries its own index, mimeType, type and operateType; the address
			// uses index "1" while the email and name use "0".
			address.put("index", "1");
			address.put("value", "大家好北京");
			address.put("operateType", "0");
			
			name.put("mimeType", "vnd.android.cursor.item/name");
			name.put("type", "1");
			name.put("index", "0");
			// The name value packs several name parts into one string, separated by newlines.
			name.put("value", "Sai\nSee\nSam");
			name.put("operateType", "0");
			
			// The JSON is sent as UTF-8 bytes in task.data, which keeps the non-ASCII address
			// value intact. If encoding fails, the exception is only printed and RecvCommand still
			// runs with data unset.
			task.data = json.toString().getBytes("UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		module.RecvCommand(task);
	}
	
	public void testGetContactCount() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetContactCount);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetContactCount.code;
		module.RecvCommand(task);
	}

	public void testGetContactList() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetContactList);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetContactList.code;
		module.RecvCommand(task);
	}
	public void testGetContactGroup() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetContactGroup);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetContactGroup.code;
		module.RecvCommand(task);
	}
	
	
	public void testAddContactToGroup() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeAddContactToGroup);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeAddContactToGroup.code;
		
		// The same contact and group ids are used by testRemoveContactToGroup, so running both
		// tests adds the contact to these groups and then removes it again.
		String d = "{\"contactId\":\"11911\",\"groupIds\":[\"3\",\"27\"]}";
		try {
			// If UTF-8 encoding fails, the exception is printed and RecvCommand still runs with
			// task.data unset.
			task.data = d.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		module.RecvCommand(task);
	}
	

	public void testOverwriteCallLogs() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeOverwriteCallLog);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeOverwriteCallLog.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		// A null dateStr means the message carries no JSON body.
		obj.dateStr = null;
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		// This test and the two after it set a non-zero code (1000, 10000), while every other
		// new-mode test uses 0.
		obj.code = 1000;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	
	
	public void testSwitchToSetting() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeSwitchPrivacySetting);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeSwitchPrivacySetting.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.dateStr = null;
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 10000;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	public void testOverwriteContacts() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeOverwriteContacts);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeOverwriteContacts.code;
		task.taskId = 1;
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusDoing.ordinal();
		AndroidObject obj = new AndroidObject();
		obj.dateStr = null;
		obj.uuid ="asdfasdfasd";
		obj.stage = ModuleFileManager.FileOperateStage.kFileOperateStageReady.getIndex();
		obj.code = 10000;
		obj.version = 1;
		obj.type = AndroidObject.kIAUObjectContentTypeString;
		TestUtils.addNewModeMessage(task, obj);
		module.RecvCommand(task);
	}
	

	public String testSaveContactCreateContact() {
		// The module is fetched by one command type and then cast to ModuleContactManager, so its
		// helper methods can be called directly rather than through RecvCommand.
		ModuleContactManager module = (ModuleContactManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeRemoveContactFromGroup);
		// Both arguments are null; the result array holds the new contact id at index 0 and the
		// raw contact id at index 1.
		String[] idArr = module.saveContactCreateContact(null, null);
		String contactId = idArr[0];
		String rawContactId = idArr[1];
		module.saveContactInsertProperty(contactId, "vnd.android.cursor.item/phone_v2", "1", "Home", "12345678901");
		module.saveContactInsertProperty(contactId, "vnd.android.cursor.item/nickname", "1", "Home", "infoworld2");
		// The account is attached to the raw contact id, while the properties above are inserted
		// against the contact id.
		module.saveContactSetRawContactAccount(rawContactId,"sample.user@mail.example","com.google");
		return contactId;
		
	}
	
	public void testDoGetContactPropertyTypeLabels() {
		ModuleContactManager module = (ModuleContactManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetContactTypelabel);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetContactTypelabel.code;
		module.RecvCommand(task);
		
	}
	
	public void testSaveContactProperty() {
		ModuleContactManager module = (ModuleContactManager) DhModuleManager.getInstance().getModule(CommandType.kCommandTypeRemoveContactFromGroup);
		ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>();
		
		// each property is inserted first, then an update of that row is queued
		int id1 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/phone_v2", "1", "Home", "12345678901");
		// The update is only queued in operList and reaches the provider when applyBatch runs
		// below; it refers to the row inserted just above by its returned id, turned into a string
		// with +"".
		module.saveContactUpdateProperty(operList,"1","Home","1234567890100", id1+"", "vnd.android.cursor.item/phone_v2");
		int id2 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/email_v2", "1", "Home", "12345678901@mail.example");
		module.saveContactUpdateProperty(operList,"1","Home","1234567890100@mail.example",id2+"",  "vnd.android.cursor.item/email_v2");
		
		int id3 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/im", "4", "Home", "897653");
		module.saveContactUpdateProperty(operList,"4","Home","89765300",id3+ "", "vnd.android.cursor.item/im");
		int id4 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/nickname", "1", "Home", "Sai");
		module.saveContactUpdateProperty(operList,"1","Home","Sai00",id4+"", "vnd.android.cursor.item/nickname");
		int id5 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/organization", "1", "Home", "sampleorg");
		module.saveContactUpdateProperty(operList,"1","Home","sampleorg00",id5+"", "vnd.android.cursor.item/organization");
		int id6 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/postal-address_v2", "1", "Home","中国");
		module.saveContactUpdateProperty(operList,"1","Home","中国00",id6+"", "vnd.android.cursor.item/postal-address_v2");
		int id7 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/website", "1", "Home", "http://blog.csdn.net");
		module.saveContactUpdateProperty(operList,"1","Home","http://blog.csdn.net00",id7+"", "vnd.android.cursor.item/website");
		int id8 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/note", "1", "Home", "个红股sdfasdfa\nasdfasdasd");
		module.saveContactUpdateProperty(operList,"1","Home","个红股sdfasdfa\nasdfasdasd00",id8+"", "vnd.android.cursor.item/note");
		int id9 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/name", "1", "Home", "firstName\nMiddleName\nlastName");
		module.saveContactUpdateProperty(operList,"1","Home","firstName\nMiddleName\nlastName00",id9+"", "vnd.android.cursor.item/name");
		int id10 = module.saveContactInsertProperty("11911", "vnd.android.cursor.item/note", "1", "Home", "个红股sdfasdfa\nasdfasdasd");
		// The last inserted row is queued for deletion instead of update, so the batch applies
		// updates and a delete in the order they were added.
		module.saveContactDeleteProperty(operList,id10+"");
		
		// applyBatch runs every queued operation against the contacts authority in one call; any
		// failure is swallowed here with no output, so the test shows nothing when the batch is
		// rejected.
		try {
			module.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operList);
		} catch (Exception e) {
		}
		
	}
	
	
	
	public void testRemoveContactToGroup() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeRemoveContactFromGroup);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeRemoveContactFromGroup.code;
		
		String d = "{\"contactId\":\"11911\",\"groupIds\":[\"3\",\"27\"]}";
		try {
			task.data = d.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		module.RecvCommand(task);
	}
	

	
	public void testGetContactOfGroup() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeGetContactsOfOneGroup);
		AndroidTask task = new AndroidTask();
		task.commandType = CommandType.kCommandTypeGetContactsOfOneGroup.code;
		
		// The group id is sent as a JSON string.
		String d = "{\"id\":\"6\"}";
		try {
			task.data = d.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		module.RecvCommand(task);
	}
	

	public void testDoContactUpdate() {
		DhModule module = DhModuleManager.getInstance().getModule(CommandType.kCommandTypeDoContactSave);
		// The same save payload is sent ten times, each time in a fresh AndroidTask, so every call
		// starts with its own data and command type.
		for (int i=0; i<10; i++) {
			AndroidTask task = new AndroidTask();
			
			// Boolean and numeric fields in this payload are all encoded as JSON strings, and
			// properties is an empty array.
			String s = "{\"contactId\":\"0\",\"rawContactId\":\"1\",\"displayName\":\"11\",\"firstName\":\"名字\",\"lastName\":\"姓\",\"isName\":\"false\",\"groupDataId\":\"0\",\"groupId\":\"1\",\"operateType\":\"0\",\"properties\":[]}";		
			try {
				task.data = s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			task.commandType = CommandType.kCommandTypeDoContactSave.code;
			module.RecvCommand(task);
		}
		
	}

	// prints a number of seconds as hh:mm:ss
	public static void main(String[] args) {
		// Seconds to format; a value of 360000 or more gives an hour field wider than two digits,
		// because %02d only sets a minimum width.
		long l = 4181;
		
		// Integer division splits the seconds into fields, so 4181 gives 4181/3600 = 1 hour, (4181
		// % 3600) / 60 = 581 / 60 = 9 minutes and 4181 % 60 = 41 seconds, printed as 01:09:41;
		// %02d pads each field to two digits.
		String str = String.format("%02d:%02d:%02d", l/3600, (l%3600)/60, (l%60));
		System.out.println(str);
	}
	
}
