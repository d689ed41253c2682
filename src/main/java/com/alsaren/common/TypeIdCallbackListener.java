package com.alsaren.common;

import java.util.ArrayList;

/**
 * Listener that is also given the ids a change touched.
 */
public interface TypeIdCallbackListener extends CallbackListener {
    void setModifyIds(ArrayList<Long> modifyIds);
}
