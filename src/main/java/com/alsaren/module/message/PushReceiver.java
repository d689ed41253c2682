package com.alsaren.module.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * 作为默认短信应用时接收彩信推送 (WAP_PUSH_DELIVER)：把彩信通知 (M-Notification.ind) 的
 * 发件人、主题、大小与下载地址写入系统彩信收件箱。
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";
	private static final String MMS_MIME_TYPE = "application/vnd.wap.mms-message";

	// MMS header fields (OMA-MMS-ENC), with the high bit set as they appear in the PDU
	private static final int CONTENT_LOCATION = 0x83;
	private static final int FROM = 0x89;
	private static final int MESSAGE_SIZE = 0x8E;
	private static final int MESSAGE_TYPE = 0x8C;
	private static final int SUBJECT = 0x96;
	private static final int TRANSACTION_ID = 0x98;
	private static final int MESSAGE_TYPE_NOTIFICATION_IND = 0x82;
	private static final int ADDRESS_PRESENT_TOKEN = 0x80;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SmsReceiver.isSmsEnabled(context)) {
			return;
		}
		if (Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION.equals(intent.getAction())
				&& MMS_MIME_TYPE.equals(intent.getType())) {
			try {
				storeNotification(context, intent.getByteArrayExtra("data"));
			} catch (MmsException e) {
				Log.e(TAG, "Unusable MMS push", e);
			}
		}
	}

	/** 把彩信通知存入收件箱，发件人写入地址表 (type 137)。 */
	private Uri storeNotification(Context context, byte[] pdu) throws MmsException {
		ContentValues values = new ContentValues();
		String from = parseNotification(pdu, values);
		if (from != null) {
			values.put(Telephony.Mms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(context, from));
		}
		values.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000);
		values.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
		values.put(Telephony.Mms.READ, 0);
		values.put(Telephony.Mms.SEEN, 0);
		Uri uri = SqliteWrapper.insert(context, context.getContentResolver(), Telephony.Mms.Inbox.CONTENT_URI, values);
		if (uri != null && from != null) {
			ContentValues address = new ContentValues();
			address.put(Telephony.Mms.Addr.ADDRESS, from);
			address.put(Telephony.Mms.Addr.TYPE, 137);
			address.put(Telephony.Mms.Addr.CHARSET, 106);
			SqliteWrapper.insert(context, context.getContentResolver(), Uri.withAppendedPath(uri, "addr"), address);
		}
		return uri;
	}

	/**
	 * Reads the header fields of an M-Notification.ind into values and returns the sender.
	 * Every field value is a WSP value: a short length (0-30) or length quote (31) before that
	 * many bytes, a text string (32-127, NUL-ended) or a one-byte short integer (128-255).
	 */
	private String parseNotification(byte[] pdu, ContentValues values) throws MmsException {
		if (pdu == null) {
			throw new MmsException("No PDU");
		}
		String from = null;
		int[] pos = {0};
		while (pos[0] < pdu.length) {
			int field = pdu[pos[0]++] & 0xFF;
			int start = pos[0];
			switch (field) {
			case MESSAGE_TYPE:
				int type = pdu[pos[0]++] & 0xFF;
				if (type != MESSAGE_TYPE_NOTIFICATION_IND) {
					throw new InvalidHeaderValueException("Not a notification: " + type);
				}
				values.put(Telephony.Mms.MESSAGE_TYPE, type);
				continue;
			case TRANSACTION_ID:
				values.put(Telephony.Mms.TRANSACTION_ID, readText(pdu, pos));
				continue;
			case CONTENT_LOCATION:
				values.put(Telephony.Mms.CONTENT_LOCATION, readText(pdu, pos));
				continue;
			case SUBJECT:
				values.put(Telephony.Mms.SUBJECT, readEncodedString(pdu, pos));
				continue;
			case MESSAGE_SIZE: {
				int length = pdu[pos[0]++];
				long size = 0;
				for (int i = 0; i < length; i++) {
					size = (size << 8) | (pdu[pos[0]++] & 0xFF);
				}
				values.put(Telephony.Mms.MESSAGE_SIZE, size);
				continue;
			}
			case FROM: {
				int end = skipValue(pdu, start);
				readLength(pdu, pos);
				if ((pdu[pos[0]++] & 0xFF) == ADDRESS_PRESENT_TOKEN) {
					from = readEncodedString(pdu, pos);
					// "+123/TYPE=PLMN" names the address type after the number
					int typeStart = from.indexOf("/TYPE=");
					if (typeStart >= 0) {
						from = from.substring(0, typeStart);
					}
				}
				pos[0] = end;
				continue;
			}
			default:
				if (field < 0x80) {
					throw new InvalidHeaderValueException("Bad header field: " + field);
				}
				pos[0] = skipValue(pdu, start);
			}
		}
		return from;
	}

	private static int readLength(byte[] pdu, int[] pos) {
		int first = pdu[pos[0]++] & 0xFF;
		if (first < 31) {
			return first;
		}
		// length quote, then a uintvar
		int length = 0;
		int b;
		do {
			b = pdu[pos[0]++] & 0xFF;
			length = (length << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return length;
	}

	private static int skipValue(byte[] pdu, int start) {
		int first = pdu[start] & 0xFF;
		if (first >= 0x80) {
			return start + 1;
		}
		int[] pos = {start};
		if (first <= 31) {
			int length = readLength(pdu, pos);
			return pos[0] + length;
		}
		readText(pdu, pos);
		return pos[0];
	}

	private static String readText(byte[] pdu, int[] pos) {
		if ((pdu[pos[0]] & 0xFF) == 0x7F) {
			pos[0]++;
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		while (pos[0] < pdu.length && pdu[pos[0]] != 0) {
			text.write(pdu[pos[0]++]);
		}
		pos[0]++;
		return new String(text.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A text string, or a length, a charset and a text string (UTF-8 and ASCII read alike). */
	private static String readEncodedString(byte[] pdu, int[] pos) {
		int first = pdu[pos[0]] & 0xFF;
		if (first > 31) {
			return readText(pdu, pos);
		}
		int length = readLength(pdu, pos);
		int end = pos[0] + length;
		if ((pdu[pos[0]] & 0xFF) >= 0x80) {
			pos[0]++;
		} else {
			pos[0] = pos[0] + 1 + (pdu[pos[0]] & 0xFF);
		}
		String text = readText(pdu, pos);
		pos[0] = end;
		return text;
	}
}
