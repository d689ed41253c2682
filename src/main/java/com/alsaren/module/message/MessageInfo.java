package com.alsaren.module.message;

import static com.alsaren.util.StringUtils.NullToEmptyString;

public class MessageInfo {
	public static class Conversation {
		String id;
		String snippet;
		long messageCount;
		String date;
		String dateFormatted;
		int hasAttachment;
		long unreadCount;
		int error;
		int group;
		String recipientIds;
		String address;
		String displayName;

		public Conversation() {
			this.id = "";
			this.snippet = "";
			this.messageCount = 0;
			this.date = "0";
			this.dateFormatted = "";
			this.hasAttachment = 0;
			this.unreadCount = 0;
			this.error = 0;
			this.group = 0;
			this.recipientIds = "";
			this.address = "";
			this.displayName = "";
		}

		public String getAddress() {
			return NullToEmptyString(address);
		}

		public String getDate() {
			return NullToEmptyString(date);
		}

		public String getDateFormatted() {
			return NullToEmptyString(dateFormatted);
		}

		public String getDisplayName() {
			return NullToEmptyString(displayName);
		}

		public String getId() {
			return NullToEmptyString(id);
		}

		public String getRecipientIds() {
			return NullToEmptyString(recipientIds);
		}

		public String getSnippet() {
			return NullToEmptyString(snippet);
		}

	}

	public static class Chat {
		public String tempId;
		public String id;
		public String address;
		public String groupId;
		public String date;
		public String dateFormatted;
		public int read;
		public String body;
		public String threadId;
		public int type;
		public int smsMmsType;
		public byte[] mmsAttachmentData;
		public String mmsAttachmentContentType;

		public Chat() {
			this.tempId = "";
			this.id = "";
			this.address = "";
			this.groupId = "";
			this.date = "0";
			this.dateFormatted = "";
			this.read = 0;
			this.body = "";
			this.threadId = "";
			this.type = 0;
			this.smsMmsType = SmsMmsType.kMessageMms.ordinal();
			this.mmsAttachmentData = null;
			this.mmsAttachmentContentType = null;
		}

		public String getAddress() {
			return NullToEmptyString(address);
		}

		public String getBody() {
			return NullToEmptyString(body);
		}

		public String getDate() {
			return NullToEmptyString(date);
		}

		public String getDateFormatted() {
			return NullToEmptyString(dateFormatted);
		}

		public String getGroupId() {
			return NullToEmptyString(groupId);
		}

		public String getId() {
			return NullToEmptyString(id);
		}

		public String getMmsAttachmentContentType() {
			return NullToEmptyString(mmsAttachmentContentType);
		}

		public String getTempId() {
			return NullToEmptyString(tempId);
		}

		public String getThreadId() {
			return NullToEmptyString(threadId);
		}

	}

	public static enum ChatType {
		kChatTypeUnknow, kChatTypeInbox, kChatTypeSent, kChatTypeDraft, kChatTypeOutbox, kChatTypeFailed, kChatTypeQueued
	}

	public static enum MmsType {
		MESSAGE_BOX_ALL, MESSAGE_BOX_INBOX, MESSAGE_BOX_SENT, MESSAGE_BOX_DRAFTS, MESSAGE_BOX_OUTBOX, MESSAGE_BOX_FAILED
	}

	public static enum SmsMmsType {
		kMessageSms, kMessageMms
	}
}
