package com.danikula.android.garden.content;

/**
 * Builds selections with the value written inline, so callers pass no selection arguments.
 */
public class Where {

    public static String equal(String column, long value) {
        return column + "=" + value;
    }

    /**
     * Booleans are stored as 1 and 0.
     */
    public static String equal(String column, boolean value) {
        return equal(column, value ? 1 : 0);
    }
}
