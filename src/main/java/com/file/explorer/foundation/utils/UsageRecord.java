package com.file.explorer.foundation.utils;

/**
 * How often the app was opened from one entry; the priority breaks ties between equal counts.
 */
public final class UsageRecord {

    private final String name;
    private final long count;
    private final int priority;

    public UsageRecord(String name, long count, int priority) {
        this.name = name;
        this.count = count;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public long getCount() {
        return count;
    }

    public int getPriority() {
        return priority;
    }
}
