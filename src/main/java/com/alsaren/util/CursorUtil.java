package com.alsaren.util;

import android.database.Cursor;
import android.util.Pair;

public class CursorUtil {

    /**
     * Returns the first non-null value among the columns in order, skipping absent columns;
     * returns an empty string if none has one.
     */
    public static String queryOneOfColumnsStringValue(Cursor cursor, String... columns) {
        for (String column : columns) {
            int columnIndex = cursor.getColumnIndex(column);
            if (columnIndex != -1) {
                String value = cursor.getString(columnIndex);
                if (value != null) {
                    return value;
                }
            }
        }

        return "";
    }

    /**
     * The boolean is false only when the column is absent or reading it threw. A SQL NULL gives
     * the default with true.
     */
    public static Pair<String, Boolean> getStringValue(Cursor cursor, int columnIndex, String defaultValue) {
        if (columnIndex == -1) {
            return new Pair<>(defaultValue, false);
        } else {
            String value;
            try {
                value = cursor.getString(columnIndex);
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<>(defaultValue, false);
            }

            if (value == null) {
                value = defaultValue;
            }

            return new Pair<>(value, true);
        }
    }

    public static Pair<String, Boolean> getStringValue(Cursor cursor, int columnIndex) {
        return getStringValue(cursor, columnIndex, "");
    }

    public static Pair<String, Boolean> getStringValue(Cursor cursor, String column) {
        return getStringValue(cursor, cursor.getColumnIndex(column));
    }

    public static Pair<String, Boolean> getStringValue(Cursor cursor, String column, String defaultValue) {
        return getStringValue(cursor, cursor.getColumnIndex(column), defaultValue);
    }

    /**
     * Absent column or read failure gives (0, false), so a stored 0 is told apart only by the
     * flag.
     */
    public static Pair<Integer, Boolean> getIntValue(Cursor cursor, int columnIndex) {
        if (columnIndex == -1) {
            return new Pair<>(0, false);
        } else {
            try {
                int value = cursor.getInt(columnIndex);
                return new Pair<>(value, true);
            } catch (Exception e) {
                return new Pair<>(0, false);
            }
        }
    }

    public static Pair<Integer, Boolean> getIntValue(Cursor cursor, String column) {
        return getIntValue(cursor, cursor.getColumnIndex(column));
    }

    public static Pair<Long, Boolean> getLongValue(Cursor cursor, int columnIndex) {
        if (columnIndex == -1) {
            return new Pair<>(0L, false);
        } else {
            try {
                long value = cursor.getLong(columnIndex);
                return new Pair<>(value, true);
            } catch (Exception e) {
                return new Pair<>(0L, false);
            }
        }
    }

    public static Pair<Long, Boolean> getLongValue(Cursor cursor, String column) {
        return getLongValue(cursor, cursor.getColumnIndex(column));
    }


    /**
     * The date_modified and date_added values are taken as seconds and datetaken as milliseconds;
     * for example date_modified 1700000000 gives 1700000000000. A zero value falls through to the
     * next field.
     */
    public static long queryMediaDateTimeMilliseconds(Cursor cursor) {
        long dateTaken = getLongValue(cursor, "datetaken").first;
        long dateAdded = getLongValue(cursor, "date_added").first;
        long dateModified = getLongValue(cursor, "date_modified").first;
        // 优先使用修改时间（秒），其次拍摄时间（毫秒），最后添加时间（秒）
        if (dateModified != 0) {
            dateModified *= 1000;
            return dateModified;
        }
        if (dateTaken != 0L) {
            return dateTaken;
        } else {
            return dateAdded * 1000;
        }
    }
}
