package com.alsaren.module.contact;

import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.alsaren.util.CursorUtil;

public class ModuleContactManagerLollipop extends ModuleContactManager {
    public static final int moduleVersion_ = 21;

    @Override
    protected String getCallLogLocation(Cursor phonesCursor) {
        // Reads the geocoded location column, which getCallLogQueryColumn includes in the
        // projection so the cursor contains it.
        return CursorUtil.getStringValue(phonesCursor, CallLog.Calls.GEOCODED_LOCATION).first;
    }

    @Override
    protected String getContactEventTypeLabel(int type, String label) {
        // Localised label for a contact event type; a custom label is used when the type calls for
        // one.
        return (String) ContactsContract.CommonDataKinds.Event.getTypeLabel(context.getResources(), type, label);
    }

    @Override
    protected String[] getCallLogQueryColumn() {
        // Column order here is what the base class reads; GEOCODED_LOCATION was added last so
        // existing positions are kept.
        return new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID, CallLog.Calls.GEOCODED_LOCATION};
    }
}
