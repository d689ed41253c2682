package com.alsaren.module.message;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.contact.ModuleContactManager;
import com.alsaren.module.message.util.SmsUtils;
import com.alsaren.util.ByteUtils;
import com.alsaren.util.CursorUtil;
import com.alsaren.util.StringUtils;
import com.alsaren.util.ZipUtils;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import protocol.CommandType;

/**
 * Message module: conversations and chats of the SMS/MMS store, sending SMS (the sent result comes
 * back through SendReceive), deleting, importing and overwriting messages, and the default SMS app.
 * Before KitKat every app may write the store, so this level has no default app.
 */
public class ModuleMessageManager extends ModuleMessageVisitor {
	public static final int moduleVersion_ = 9;

	/** Action of the broadcast that SmsManager sends with the sent result. */
	public static final String SENT_SMS_ACTION = "com.alsaren.module.message.SENT_SMS_ACTION";

	/** Request code of the next sent PendingIntent, so each send keeps its own extras. */
	protected int gCode = 0;

	protected ModuleContactManager moduleContactManager = null;

	/** The default SMS app before this app asked to become it. */
	protected String systemDefaultSmsApp = null;

	private SendReceive sendReceive = null;

	public void setModuleContactManager(ModuleContactManager contactManager) {
		moduleContactManager = contactManager;
	}

	@Override
	public void init(Context ctx) {
		super.init(ctx);
		sendReceive = new SendReceive(this);
		IntentFilter filter = new IntentFilter(SENT_SMS_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// apps targeting 34 name the export state of a receiver for their own broadcasts
			ctx.registerReceiver(sendReceive, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(sendReceive, filter);
		}
	}

	@Override
	public void destroy() {
		context.unregisterReceiver(sendReceive);
	}

	@Override
	public boolean RecvCommand(AndroidTask task) {
		CommandType ac = CommandType.fromCode(task.commandType);
		try {
			switch (ac) {
			case kCommandTypeGetMessageConversationCount:
				return DoGetConversationCount(task);
			case kCommandTypeGetMessageConversationList:
				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				return SendMessage(queryConversationList(task).toString(), task);
			case kCommandTypeGetMessageChatList:
				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				return SendMessage(queryChatList(task, readOldModeJson(task).getString("id")).toString(), task);
			case kCommandTypeDoMessageConversationDelete:
				return replyOldMode(task, deleteMessages(Uri.parse("content://mms-sms/conversations/" + readOldModeJson(task).getString("id"))));
			case kCommandTypeDoMessageSend:
				return DoSendSms(task);
			case kCommandTypeDoMessageSmsImport:
				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				return SendMessage(importChats(readChats(new JSONArray(new String((byte[]) task.data, "UTF-8")))).toString(), task);
			case kCommandTypeDoMessageIsSmsDefaultApp:
				return replyOldMode(task, isDefaultSmsApp());
			case kCommandTypeDoMessageSetSmsDefaultApp:
				rememberSystemDefaultSmsApp();
				if (!setDefaultSmsApp(context.getPackageName(), new DefaultSmsAppListener(task))) {
					return replyOldMode(task, isDefaultSmsApp());
				}
				return true;
			case kCommandTypeDoMessageResetSmsDefaultApp:
				if (!resetSystemDefaultSmsApp(systemDefaultSmsApp, new DefaultSmsAppListener(task))) {
					return replyOldMode(task, !isDefaultSmsApp());
				}
				return true;
			case kCommandTypeDoMessageGetSystemSmsDefaultApp:
				task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
				return SendMessage(StringUtils.NullToEmptyString(getSystemDefaultSmsApp()), task);
			case kCommandTypeGetMessageConversationListNewMode:
				readNewModeHeader(task);
				return replyNewMode(task, true, queryConversationList(task).toString());
			case kCommandTypeGetMessageChatListNewMode:
				readNewModeHeader(task);
				return replyNewMode(task, true, queryChatList(task, readNewModeBody(task).getString("id")).toString());
			case kCommandTypeGetDisplayNameByPhoneNumber:
				readNewModeHeader(task);
				return replyNewMode(task, true, queryDisplayNames(readNewModeBody(task).getString("addresses")).toString());
			case kCommandTypeMessageChatDelete: {
				readNewModeHeader(task);
				JSONObject chat = readNewModeBody(task);
				Uri uri = chat.getInt("smsMmsType") == MessageInfo.SmsMmsType.kMessageSms.ordinal() ? getSmsUri() : getMmsUri();
				return replyNewMode(task, deleteMessages(ContentUris.withAppendedId(uri, chat.getLong("id"))), null);
			}
			case kCommandTypeOverwriteMessages:
				return DoOverwriteMessages(task);
			case kCommandTypeMessagePreAuthorize:
				readNewModeHeader(task);
				return replyNewMode(task, canReadMessages(), null);
			case kCommandTypeMessageQueryChatAttachment:
				readNewModeHeader(task);
				return replyNewMode(task, true, queryChatAttachments(task, readNewModeBody(task).getString("id")).toString());
			case kCommandTypeMessageQueryChatPartData:
				readNewModeHeader(task);
				return DoQueryChatPartData(task, readNewModeBody(task).getString("id"));
			default:
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (task.commandType >= CommandType.kCommandTypeGetMessageConversationListNewMode.code) {
				replyNewMode(task, false, null);
			} else {
				replyOldMode(task, false);
			}
			return false;
		}
	}

	// ---- default SMS app ----

	public boolean isDefaultSmsApp() {
		return true;
	}

	/**
	 * Asks to make the package the default SMS app; the listener hears when the user has answered.
	 *
	 * @return false when nothing was asked
	 */
	public boolean setDefaultSmsApp(String strPackageName, TypeIdCallbackListener resultNotify) {
		return false;
	}

	/** Makes the package the default SMS app, remembering the system's own to restore it later. */
	public boolean setDefaultSmsApp(String strPackageName) {
		rememberSystemDefaultSmsApp();
		return setDefaultSmsApp(strPackageName, null);
	}

	/** Gives the default SMS app back to the one it was before setDefaultSmsApp. */
	public boolean setSystemDefaultSmsApp() {
		return resetSystemDefaultSmsApp(systemDefaultSmsApp, null);
	}

	public String getSystemDefaultSmsApp() {
		return "";
	}

	protected boolean resetSystemDefaultSmsApp(String strPackageName, TypeIdCallbackListener resultNotify) {
		return false;
	}

	private void rememberSystemDefaultSmsApp() {
		if (!isDefaultSmsApp()) {
			systemDefaultSmsApp = getSystemDefaultSmsApp();
		}
	}

	/** Answers a default-app request once the user has chosen: 208 succeeds when the app is the default, 209 when it is not. */
	public static class DefaultSmsAppListener implements TypeIdCallbackListener {
		private final long taskId;
		private final int commandType;

		public DefaultSmsAppListener(AndroidTask task) {
			taskId = task.taskId;
			commandType = task.commandType;
		}

		@Override
		public void setModifyIds(ArrayList<Long> modifyIds) {
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			ModuleMessageManager module = (ModuleMessageManager) DhModuleManager.getInstance().getModule(CommandType.fromCode(commandType));
			AndroidTask task = DhModuleManager.getInstance().getAndroidTask(taskId);
			if (task == null) {
				task = new AndroidTask();
				task.taskId = taskId;
				task.commandType = commandType;
			}
			module.replyOldMode(task, module.isDefaultSmsApp() == (commandType == CommandType.kCommandTypeDoMessageSetSmsDefaultApp.code));
		}
	}

	// ---- conversations and chats ----

	private boolean DoGetConversationCount(AndroidTask task) throws Exception {
		int count = 0;
		try (Cursor cursor = context.getContentResolver().query(getConversationsUri(), new String[]{"_id"}, null, null, null)) {
			if (cursor != null) {
				count = cursor.getCount();
			}
		}
		JSONObject object = new JSONObject();
		object.put("count", count);
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		return SendMessage(object.toString(), task);
	}

	protected Uri getConversationsUri() {
		return Uri.parse("content://mms-sms/conversations?simple=true");
	}

	protected JSONArray queryConversationList(AndroidTask task) throws Exception {
		JSONArray result = new JSONArray();
		HashMap<String, String> addresses = SmsUtils.getCanonicalAddresses(context);
		String[] projection = {"_id", "date", "message_count", "recipient_ids", "snippet", "read", "error", "has_attachment"};
		try (Cursor cursor = context.getContentResolver().query(getConversationsUri(), projection, null, null, "date DESC")) {
			while (cursor != null && cursor.moveToNext()) {
				if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
					break;
				}
				MessageInfo.Conversation conversation = new MessageInfo.Conversation();
				conversation.id = CursorUtil.getStringValue(cursor, "_id").first;
				long date = CursorUtil.getLongValue(cursor, "date").first;
				conversation.date = "" + date;
				conversation.dateFormatted = StringUtils.getDateFormatted(date);
				conversation.snippet = CursorUtil.getStringValue(cursor, "snippet").first;
				conversation.messageCount = CursorUtil.getLongValue(cursor, "message_count").first;
				conversation.hasAttachment = CursorUtil.getIntValue(cursor, "has_attachment").first;
				conversation.error = CursorUtil.getIntValue(cursor, "error").first;
				conversation.recipientIds = CursorUtil.getStringValue(cursor, "recipient_ids").first;
				String[] recipientIds = conversation.recipientIds.split(" ");
				conversation.group = recipientIds.length > 1 ? 1 : 0;
				conversation.address = SmsUtils.getAddressByRecipientIds(addresses, recipientIds, " ");
				conversation.unreadCount = countUnread(conversation.id);
				StringBuilder names = new StringBuilder();
				for (String address : conversation.address.split(" ")) {
					names.append(queryDisplayName(address)).append(' ');
				}
				conversation.displayName = names.toString().trim();

				JSONObject object = new JSONObject();
				object.put("id", conversation.getId());
				object.put("snippet", conversation.getSnippet());
				object.put("messageCount", conversation.messageCount);
				object.put("date", conversation.getDate());
				object.put("dateFormatted", conversation.getDateFormatted());
				object.put("hasAttachment", conversation.hasAttachment);
				object.put("unreadCount", conversation.unreadCount);
				object.put("error", conversation.error);
				object.put("group", conversation.group);
				object.put("recipientIds", conversation.getRecipientIds());
				object.put("address", conversation.getAddress());
				object.put("displayName", conversation.getDisplayName());
				result.put(object);
			}
		}
		return result;
	}

	private long countUnread(String threadId) {
		long count = 0;
		for (Uri uri : new Uri[]{getSmsUri(), getMmsUri()}) {
			try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, "thread_id=? AND read=0", new String[]{threadId}, null)) {
				if (cursor != null) {
					count += cursor.getCount();
				}
			}
		}
		return count;
	}

	/** The SMS and MMS text messages of one conversation. */
	protected JSONArray queryChatList(AndroidTask task, String threadId) {
		JSONArray all = queryTextMessageList(task);
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject chat = all.optJSONObject(i);
			if (threadId.equals(chat.optString("threadId"))) {
				result.put(chat);
			}
		}
		return result;
	}

	/** The contact name of a phone number, or "" when no contact has it. */
	protected String queryDisplayName(String address) {
		if (StringUtils.isNullOrEmptyString(address)) {
			return "";
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return StringUtils.NullToEmptyString(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private JSONArray queryDisplayNames(String addresses) throws Exception {
		JSONArray result = new JSONArray();
		for (String address : addresses.split(" ")) {
			if (address.length() == 0) {
				continue;
			}
			JSONObject object = new JSONObject();
			object.put("address", address);
			object.put("displayName", queryDisplayName(address));
			result.put(object);
		}
		return result;
	}

	// ---- MMS attachments ----

	/**
	 * The parts of one MMS message (the SMIL layout left out) as chats: text parts carry the text
	 * in body, the others their bytes and content type.
	 */
	public List<MessageInfo.Chat> getMMSChats(AndroidTask task, String id) {
		List<MessageInfo.Chat> chats = new ArrayList<>();
		ContentResolver resolver = context.getContentResolver();
		String threadId = "";
		String date = "0";
		int box = 0;
		try (Cursor cursor = resolver.query(Uri.withAppendedPath(getMmsUri(), id), null, null, null, null)) {
			if (cursor == null || !cursor.moveToFirst()) {
				return chats;
			}
			threadId = CursorUtil.getStringValue(cursor, "thread_id").first;
			date = "" + CursorUtil.getLongValue(cursor, "date").first * 1000;
			box = CursorUtil.getIntValue(cursor, "msg_box").first;
		}
		String address = SmsUtils.queryAddressForType(context, Integer.parseInt(id), box == 1 ? 137 : 151);
		try (Cursor cursor = resolver.query(getMmsPartUri(), null, "mid=?", new String[]{id}, null)) {
			while (cursor != null && cursor.moveToNext()) {
				if (task.status == AndroidTask.TaskStatus.kTaskStatusAbort.ordinal()) {
					break;
				}
				String type = CursorUtil.getStringValue(cursor, "ct").first;
				if ("application/smil".equals(type)) {
					continue;
				}
				MessageInfo.Chat chat = new MessageInfo.Chat();
				chat.id = CursorUtil.getStringValue(cursor, "_id").first;
				chat.threadId = threadId;
				chat.date = date;
				chat.dateFormatted = StringUtils.getDateFormatted(Long.parseLong(date));
				chat.type = box;
				chat.address = StringUtils.NullToEmptyString(address);
				chat.smsMmsType = MessageInfo.SmsMmsType.kMessageMms.ordinal();
				chat.mmsAttachmentContentType = type;
				String text = CursorUtil.getStringValue(cursor, "text", null).first;
				if (type.startsWith("text/") && text != null) {
					chat.body = text;
				} else {
					chat.mmsAttachmentData = readPart(chat.id);
					if (type.startsWith("text/") && chat.mmsAttachmentData != null) {
						chat.body = new String(chat.mmsAttachmentData, "UTF-8");
					}
				}
				chats.add(chat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chats;
	}

	private byte[] readPart(String partId) {
		try (InputStream is = context.getContentResolver().openInputStream(Uri.withAppendedPath(getMmsPartUri(), partId))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while (is != null && (read = is.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private JSONArray queryChatAttachments(AndroidTask task, String mmsId) throws Exception {
		JSONArray result = new JSONArray();
		for (MessageInfo.Chat chat : getMMSChats(task, mmsId)) {
			JSONObject object = new JSONObject();
			object.put("id", chat.getId());
			object.put("threadId", chat.getThreadId());
			object.put("contentType", chat.getMmsAttachmentContentType());
			object.put("body", chat.getBody());
			object.put("size", chat.mmsAttachmentData == null ? 0 : chat.mmsAttachmentData.length);
			result.put(object);
		}
		return result;
	}

	/** Sends one MMS part's bytes as a binary body, its content type in info. */
	private boolean DoQueryChatPartData(AndroidTask task, String partId) throws Exception {
		byte[] data = readPart(partId);
		String type = "";
		try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(getMmsPartUri(), partId), new String[]{"ct"}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				type = StringUtils.NullToEmptyString(cursor.getString(0));
			}
		}
		AndroidObject response = new AndroidObject();
		response.uuid = task.deviceId;
		response.version = 1;
		response.type = AndroidObject.kIAUObjectContentTypeBinary;
		JSONObject info = new JSONObject();
		info.put("contentType", type);
		response.info = info.toString();
		response.data = data;
		response.data_length = data == null ? 0 : data.length;
		task.status = (short) (data != null ? AndroidTask.TaskStatus.kTaskStatusFinish : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
		return sendQuickCommand(task, response);
	}

	// ---- sending ----

	protected PendingIntent buildSendPendingIntent(Intent sentIntent) {
		return PendingIntent.getBroadcast(context, gCode++, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** Sends an SMS; SendReceive replies "1" with Finish or Fail once the radio has a result. */
	private boolean DoSendSms(AndroidTask task) throws Exception {
		JSONObject json = readOldModeJson(task);
		String body = json.getString("body");
		String address = json.getString("address");

		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		sentIntent.setPackage(context.getPackageName());
		sentIntent.putExtra("id", json.getString("id"));
		sentIntent.putExtra("taskId", task.taskId);
		PendingIntent sentPendingIntent = buildSendPendingIntent(sentIntent);

		SmsManager.getDefault().sendTextMessage(address, null, body, sentPendingIntent, null);
		return true;
	}

	// ---- writing the store ----

	/**
	 * Stores a chat as an SMS of its type (box); the provider puts it in the thread of its
	 * address, whose id is written back to chat.threadId (and the new row's to chat.id).
	 *
	 * @return the new message, or null when it was not stored
	 */
	public Uri saveMessageSms(MessageInfo.Chat chat) {
		ContentValues values = new ContentValues();
		values.put("address", chat.address);
		values.put("body", chat.body);
		values.put("date", Long.parseLong(chat.date));
		values.put("read", chat.read);
		values.put("seen", chat.read);
		values.put("type", chat.type);
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(getSmsUri(), values);
		if (uri == null) {
			return null;
		}
		chat.id = uri.getLastPathSegment();
		try (Cursor cursor = resolver.query(uri, new String[]{"thread_id"}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				chat.threadId = cursor.getString(0);
			}
		}
		return uri;
	}

	/** Reads chats ({tempId, address, body, date, read, type}) whole, so that a bad one stores none. */
	private List<MessageInfo.Chat> readChats(JSONArray chats) throws Exception {
		List<MessageInfo.Chat> result = new ArrayList<>();
		for (int i = 0; i < chats.length(); i++) {
			JSONObject json = chats.getJSONObject(i);
			MessageInfo.Chat chat = new MessageInfo.Chat();
			chat.tempId = json.optString("tempId");
			chat.address = json.getString("address");
			chat.body = json.getString("body");
			chat.date = "" + json.getLong("date");
			chat.read = json.optInt("read");
			chat.type = json.getInt("type");
			result.add(chat);
		}
		return result;
	}

	/** Stores chats; answers tempId, id and threadId of each. */
	private JSONArray importChats(List<MessageInfo.Chat> chats) throws Exception {
		JSONArray result = new JSONArray();
		for (MessageInfo.Chat chat : chats) {
			if (saveMessageSms(chat) == null) {
				continue;
			}
			JSONObject object = new JSONObject();
			object.put("tempId", chat.getTempId());
			object.put("id", chat.getId());
			object.put("threadId", chat.getThreadId());
			result.put(object);
		}
		return result;
	}

	/**
	 * Clears every SMS and MMS, then (unless info says onlyClear) stores the chats of the body.
	 * Only the default SMS app may do it.
	 */
	private boolean DoOverwriteMessages(AndroidTask task) throws Exception {
		JSONObject info = readNewModeHeader(task).optJSONObject("info");
		if (!isDefaultSmsApp()) {
			return replyNewMode(task, false, null);
		}
		// the body is read before anything is deleted
		List<MessageInfo.Chat> chats = new ArrayList<>();
		if (info == null || !info.optBoolean("onlyClear")) {
			chats = readChats(new JSONArray(readNewModeBodyString(task)));
		}
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(getSmsUri(), null, null);
		resolver.delete(getMmsUri(), null, null);
		return replyNewMode(task, true, importChats(chats).toString());
	}

	/** Deletes the messages under the URI; true when there were any. */
	private boolean deleteMessages(Uri uri) {
		return context.getContentResolver().delete(uri, null, null) > 0;
	}

	/** Reads the store, which brings up the system's grant for it where one is needed. */
	private boolean canReadMessages() {
		try (Cursor cursor = context.getContentResolver().query(getSmsUri(), new String[]{"_id"}, null, null, null)) {
			return cursor != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// ---- payloads and replies ----

	private JSONObject readOldModeJson(AndroidTask task) throws Exception {
		return new JSONObject(new String((byte[]) task.data, "UTF-8"));
	}

	/** The JSON between the version and the body of a new-mode payload; its uuid goes to deviceId. */
	private JSONObject readNewModeHeader(AndroidTask task) throws Exception {
		byte[] data = (byte[]) task.data;
		int versionEnd = ByteUtils.searchByte(data, (byte) 0);
		int jsonEnd = ByteUtils.searchByte(data, (byte) 0, versionEnd + 1);
		JSONObject header = new JSONObject(new String(data, versionEnd + 1, jsonEnd - versionEnd - 1, "UTF-8"));
		task.deviceId = header.getString("uuid");
		return header;
	}

	private String readNewModeBodyString(AndroidTask task) throws Exception {
		byte[] data = (byte[]) task.data;
		int versionEnd = ByteUtils.searchByte(data, (byte) 0);
		int jsonEnd = ByteUtils.searchByte(data, (byte) 0, versionEnd + 1);
		return ZipUtils.deCompressString(data, jsonEnd + 1, data.length - jsonEnd - 1);
	}

	private JSONObject readNewModeBody(AndroidTask task) throws Exception {
		return new JSONObject(readNewModeBodyString(task));
	}

	private boolean replyOldMode(AndroidTask task, boolean success) {
		task.status = (short) (success ? AndroidTask.TaskStatus.kTaskStatusFinish : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
		return SendMessage(success ? "1" : "0", task);
	}

	private boolean replyNewMode(AndroidTask task, boolean success, String body) {
		AndroidObject response = new AndroidObject();
		response.uuid = task.deviceId;
		response.version = 1;
		response.type = AndroidObject.kIAUObjectContentTypeString;
		response.dateStr = body;
		task.status = (short) (success ? AndroidTask.TaskStatus.kTaskStatusFinish : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
		return sendQuickCommand(task, response);
	}
}
