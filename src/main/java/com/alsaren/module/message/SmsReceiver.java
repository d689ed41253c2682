package com.alsaren.module.message;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Sms.Inbox;
import android.provider.Telephony.Sms.Intents;
import android.telephony.SmsMessage;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 作为默认短信应用时接收投递的短信，并写入系统短信收件箱。
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * 在数据库中添加短信。
	 * 第一条消息标记为替换时替换已有短信，否则新建一条。
	 * 
	 * @param msgs
	 *            要添加的消息
	 * @param error
	 *            写入 error_code 字段的错误码
	 * @return 对存储消息的引用。
	 */
	private Uri insertMessage(Context context, SmsMessage[] msgs,
			int error, String format) {
		if (msgs[0].isReplace()) {
			//替换短信
			return replaceMessage(context, msgs, error);
		} else {
			//新建短信
			return storeMessage(context, msgs, error);
		}
	}
	//查找待替换短信时使用的列
	private static final String[] REPLACE_PROJECTION = new String[] {
		Sms._ID,
		Sms.ADDRESS,
		Sms.PROTOCOL };

	private static final int REPLACE_COLUMN_ID = 0;
	//通过内容提供者把短信存入收件箱
	private Uri storeMessage(Context context, SmsMessage[] msgs, int error) {
		SmsMessage sms = msgs[0];      
		ContentValues values = extractContentValues(sms);
		//错误码
		values.put(Sms.ERROR_CODE, error);
		int pduCount = msgs.length;
		if (pduCount == 1) {
			// There is only one part, so grab the body directly.
			values.put(Inbox.BODY, replaceFormFeeds(sms.getDisplayMessageBody()));
		} else {
			// Build up the body from the parts.
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pduCount; i++) {
				body.append(getDisplayMessageBody(msgs[i]));
			}
			values.put(Inbox.BODY, replaceFormFeeds(body.toString()));
		}
		ContentResolver resolver = context.getContentResolver();
		String address = values.getAsString(Inbox.ADDRESS);
		//插入收件箱
		Uri insertedUri = SqliteWrapper.insert(context, resolver, Inbox.CONTENT_URI, values);
		
		return insertedUri;
	}

	/**
	 * 把正文中的换页符替换为换行符。
	 * 
	 * @param s
	 *            原始正文
	 * @return 替换后的正文，为 null 时返回空字符串
	 */
	public static String replaceFormFeeds(String s) {
		return s == null ? "" : s.replace('\f', '\n');
	}

	/**
	 * 从传入的SmsMessage中提取要写入数据库的字段。
	 * 
	 * @param sms 
	 *            收到的短信
	 * @return 填好字段的值
	 */
	private ContentValues extractContentValues(SmsMessage sms) {
		ContentValues values = new ContentValues();
		//发件人地址
		values.put(Sms.ADDRESS, sms.getDisplayOriginatingAddress());
		//当前时间早于2011年9月18日时，改用短信自带的时间戳
		Calendar compareStartCalendar = new GregorianCalendar(2011, 9 - 1, 18);
		Calendar compareCalendar = new GregorianCalendar();
		long compareDate = System.currentTimeMillis();
		compareCalendar.setTimeInMillis(compareDate);
		if(compareCalendar.before(compareStartCalendar)){
			compareDate = sms.getTimestampMillis();
		}
		values.put(Sms.DATE, compareDate);
		values.put(Sms.DATE_SENT, sms.getTimestampMillis());
		values.put(Sms.PROTOCOL, sms.getProtocolIdentifier());
		values.put(Sms.READ, 0);
		values.put(Sms.SEEN, 0);
		//有伪主题时一并写入
		if (sms.getPseudoSubject().length() > 0) {
			values.put(Sms.SUBJECT, sms.getPseudoSubject());
		}
		//是否带有回复路径
		values.put(Sms.REPLY_PATH_PRESENT, sms.isReplyPathPresent() ? 1 : 0);
		//短信服务中心地址
		values.put(Sms.SERVICE_CENTER, sms.getServiceCenterAddress());
		return values;
	}

	/**
	 * 按地址和协议标识查找收件箱中已有的短信并更新它，找不到时新建一条。
	 * @param context
	 *            应用程序上下文
	 * @param msgs
	 *            收到的短信各部分
	 * @param error
	 *            错误码
	 * @return 被替换或新存储短信的引用
	 */
	private Uri replaceMessage(Context context, SmsMessage[] msgs, int error) {
		SmsMessage sms = msgs[0];
		ContentValues values = extractContentValues(sms);
		//错误码
		values.put(Sms.ERROR_CODE, error);
		int pduCount = msgs.length;
		if (pduCount == 1) {
			values.put(Inbox.BODY, replaceFormFeeds(sms.getDisplayMessageBody()));
		} else {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pduCount; i++) {
				sms = msgs[i];
				body.append(getDisplayMessageBody(sms));
			}
			values.put(Inbox.BODY, replaceFormFeeds(body.toString()));
		}
		ContentResolver resolver = context.getContentResolver();
		//发件人地址
		String address = sms.getOriginatingAddress();
		//协议标识
		int protocolIdentifier = sms.getProtocolIdentifier();
		String selection = Sms.ADDRESS + " = ? AND " + Sms.PROTOCOL + " = ?";
		String[] selectionArgs = new String[] {
			address, Integer.toString(protocolIdentifier)
		};
		Cursor cursor = SqliteWrapper.query(context, resolver, Sms.Inbox.CONTENT_URI,
				REPLACE_PROJECTION, selection, selectionArgs, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					//取出已有短信的ID并更新该条
					long oldId = cursor.getLong(REPLACE_COLUMN_ID);
					Uri oldUri = ContentUris.withAppendedId(Sms.CONTENT_URI, oldId);
					SqliteWrapper.update(context, resolver, oldUri, values, null, null);
					return oldUri;
				}
			}  finally {
				cursor.close();
			}
		}
		//没有匹配的短信则新建
		return storeMessage(context, msgs, error);
	}

	
	/**
	 * 获取消息正文，出现空指针时返回空字符串。
	 * @param sms
	 *            SmsMessage对象
	 * 
	 * @return 消息正文，取不到时为空字符串
	 */
	public String getDisplayMessageBody(SmsMessage sms) {
		String body;
		try {
			body = sms.getDisplayMessageBody();
		} catch (NullPointerException e) {
			body = "";
		}
		return body;
	}
	//处理收到的短信
	private void handleSmsReceived(Context context, Intent intent, int error) {
		SmsMessage[] msgs = Intents.getMessagesFromIntent(intent);
		insertMessage(context, msgs, error, intent.getStringExtra("format"));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//错误码
		int error = intent.getIntExtra("errorCode", 0);

		// Process the message only if this app is set as the
		// default sms app.
		//仅当此应用程序设置为默认SMS应用程序时才处理消息。
		if (! isSmsEnabled(context)) {
			return;
		}

		String intentAction = intent.getAction();
		if (Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intentAction)) {
			handleSmsReceived(context, intent, error);
		}
	}
	//本应用是否为系统默认短信应用
	public static boolean isSmsEnabled(Context context) {
		String defaultSmsPackage = Sms
				.getDefaultSmsPackage(context);
		
		
		String myPackage = context.getPackageName();
		return defaultSmsPackage != null && defaultSmsPackage.equals(myPackage);
	}
}
