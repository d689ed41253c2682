/*
 * Declares one static method that takes a Context and has an empty body.
 */
package com.pelsaza.common;

import android.content.Context;

public class StorageHelper {

    public static void requestExternalStorageManagerPermission(Context context){
    }
}
