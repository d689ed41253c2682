/*
 * Keeps a concurrent map from request codes to PropertyChangeListener callbacks. putResultCallback
 * registers one callback per code. callResultFunctionIfHasOne fires it with a PropertyChangeEvent
 * whose source is this helper, whose property name and old value are null, and whose new value is
 * the boxed result code.
 */
package com.pelsaza.ui.activity.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装多个页面的返回值
 *
 */
public class ActivityResultHelper {
    private ConcurrentHashMap<Integer,PropertyChangeListener> requestCodeToUserdataMap;

    public ActivityResultHelper() {
        requestCodeToUserdataMap = new ConcurrentHashMap<Integer,PropertyChangeListener>();
    }

    /**
     * An unknown code is ignored, and a fired callback stays registered until removeResultFunction
     * or clear removes it.
     */
    public void callResultFunctionIfHasOne(Integer requestCode, int resultCode) {
        if(requestCodeToUserdataMap.containsKey(requestCode)) {
            PropertyChangeListener pListen = requestCodeToUserdataMap.get(requestCode);
            if(pListen != null) {
                pListen.propertyChange(new PropertyChangeEvent(this,null,null,resultCode));
            }
        }
    }

    public void clear() {
        requestCodeToUserdataMap.clear();
    }

    public PropertyChangeListener getCallbackResult(Integer requestCode) {
        if(requestCodeToUserdataMap.containsKey(requestCode)) {
            return requestCodeToUserdataMap.get(requestCode);
        }
        return null;
    }

    /**
     * A second call with the same code replaces the earlier callback; ConcurrentHashMap throws
     * NullPointerException for a null code or listener.
     */
    public void putResultCallback(Integer requestCode,PropertyChangeListener pListen) {
        requestCodeToUserdataMap.put(requestCode, pListen);
    }

    public void removeResultFunction(Integer requestCode) {
        requestCodeToUserdataMap.remove(requestCode);
    }
}
