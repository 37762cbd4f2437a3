/*
 * Holds one process-wide string, initially empty, read and written through static methods.
 */
package com.cloud.cleanjunksdk.task;

public class StateHolder {
    public static String value;

    static {
        value = "";
    }

    public static String getValue() {
        return value;
    }

    public static void setValue(String val) {
        value = val;
    }

}
