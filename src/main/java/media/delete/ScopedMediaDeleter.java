/*
 * Deletes media under scoped storage. When some ids fail to delete, it starts a delete-request
 * activity carrying their uris instead of reporting them as deleted. RecoverableSecurityException
 * thrown during deletion is not logged.
 */
package media.delete;

import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.alsaren.util.ModuleUtil;
import app.util.PermissionUtil;

import com.alsaren.common.TypeIdCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class ScopedMediaDeleter extends DefaultMediaDeleter {
    @Override
    protected boolean isDeletable(long parent, ArrayList<Long> ids, Uri uri, TypeIdCallbackListener callback) {
        boolean deletable = true;
        if (!ids.isEmpty()) {
            // The callback receives the failed ids before the request activity is started.
            callback.setModifyIds(ids);
            Pair<Boolean, Integer> result = requestDeletePermission(uri, ids, callback);
            // For a non-empty list, requestDeletePermission returns (false, -1), so this returns
            // false and deleteItems sends no final message. Only an empty list yields true.
            deletable = result.first && result.second == 1;
        }
        return deletable;
    }

    @Override
    protected void handleError(Exception e) {
        // recoverable security errors are not reported
        if (!(e instanceof RecoverableSecurityException)) {
            super.handleError(e);
        }
    }

    /**
     * Builds one item uri per id, passes them under the "uris" extra with callback data and a
     * fresh request code, and starts the delete-request activity. The pair is (true, 0) only when
     * ids is empty; otherwise it is (false, -1).
     */
    public Pair<Boolean, Integer> requestDeletePermission(Uri uri, List<Long> ids, TypeIdCallbackListener callback) {
        boolean granted = false;
        int result = -1;
        ArrayList<Uri> targetList = new ArrayList<>();
        for (int i = 0; i < ids.size(); ++i) {
            Uri item = ContentUris.withAppendedId(uri, ids.get(i));
            targetList.add(item);
        }
        if (!targetList.isEmpty()) {
            Intent output = new Intent();
            output.putExtra("uris", targetList);
            ModuleUtil.setCallbackData(output, PermissionUtil.nextRequestCode(), callback);
            ModuleUtil.startRequestDeleteActivity(output, true);
        } else {
            granted = true;
            result = 0;
        }
        return new Pair(granted, result);
    }
}
