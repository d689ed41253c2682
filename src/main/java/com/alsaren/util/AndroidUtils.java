package com.alsaren.util;

import java.util.HashMap;
import java.util.Map;

public class AndroidUtils {

    /**
     * The class bound at the highest API level not above sdk, or null when every level is above it.
     */
    public static Class getAdaptiveClass(HashMap<Integer, Class> classes, int sdk) {
        Class found = null;
        int foundLevel = Integer.MIN_VALUE;
        for (Map.Entry<Integer, Class> entry : classes.entrySet()) {
            int level = entry.getKey();
            if (level <= sdk && level > foundLevel) {
                foundLevel = level;
                found = entry.getValue();
            }
        }
        return found;
    }
}
