/*
 * Room entity for the limit_platforms table: one row per platform id, recording when a limit began
 * and how long it lasts, both stored as plain longs with no unit conversion in this code.
 */
package com.lanbelor.ads.config.db.bean;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Entity(tableName = "limit_platforms")
public class LimitPlatform {

    public @Ignore static final String ALL_PLATFORM_ID = "ID_ALL";

    /**
     * Sole key: REPLACE inserts overwrite the row that has the same id, and deletes match on this
     * column alone.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "platform_id")
    public String platformId;

    @ColumnInfo(name = "limit_start_timestamp")
    public long limitStartTimestamp;

    @ColumnInfo(name = "limit_duration")
    public long limitDuration;

    public long getLimitDuration() {
        return limitDuration;
    }

    public long getLimitStartTimestamp() {
        return limitStartTimestamp;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setLimitDuration(long limitDuration) {
        this.limitDuration = limitDuration;
    }

    public void setLimitStartTimestamp(long limitStartTimestamp) {
        this.limitStartTimestamp = limitStartTimestamp;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    @Ignore
    @Override
    public String toString() {
        return "LimitPlatform{" +
                "platformId='" + platformId + '\'' +
                ", limitStartTimestamp=" + limitStartTimestamp +
                ", limitDuration=" + limitDuration +
                '}';
    }
}
