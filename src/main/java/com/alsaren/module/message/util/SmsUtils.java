package com.alsaren.module.message.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

public class SmsUtils {
  public static String getAddressByRecipientIds(HashMap<String,String> address_,String [] recipientids,String stringSpilt) {
    int i;
    String strAddr = "";
    if(recipientids==null) return strAddr;
    StringBuilder results = new StringBuilder();
    for(i=0;i<recipientids.length;i++) {
      strAddr = address_.get(recipientids[i]);
      if(strAddr!=null){
        results.append(strAddr);
        results.append(stringSpilt);
      }
    }
    if(results.length() > 0)
      strAddr = results.toString().trim();
    else
      strAddr = "";
    return strAddr;
  }

  /**
   * The address of an MMS message of the given type (137 from, 151 to), or null.
   */
  public static String queryAddressForType(Context context, int mmsId, int type) {
    Uri uri = Uri.parse("content://mms/" + mmsId + "/addr");
    try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"address"}, "type=?", new String[]{String.valueOf(type)}, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(0);
      }
    }
    return null;
  }

  /**
   * The recipients of a thread, space-separated, for a sent MMS that recorded none itself.
   */
  public static String getSentMmsNumber(Context context, int threadId) {
    Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
    try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"recipient_ids"}, "_id=?", new String[]{String.valueOf(threadId)}, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        return getAddressByRecipientIds(getCanonicalAddresses(context), cursor.getString(0).split(" "), " ");
      }
    }
    return "";
  }

  /**
   * Recipient id to address, from the canonical address table.
   */
  public static HashMap<String, String> getCanonicalAddresses(Context context) {
    HashMap<String, String> addresses = new HashMap<>();
    Uri uri = Uri.parse("content://mms-sms/canonical-addresses");
    try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", "address"}, null, null, null)) {
      while (cursor != null && cursor.moveToNext()) {
        addresses.put(cursor.getString(0), cursor.getString(1));
      }
    }
    return addresses;
  }
}
