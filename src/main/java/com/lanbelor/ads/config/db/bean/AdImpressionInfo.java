package com.lanbelor.ads.config.db.bean;

import androidx.annotation.RestrictTo;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Entity(tableName = "AdImpressionInfo")
public class AdImpressionInfo {

    /**
     * Left at 0, the id is turned into NULL by the DAO's nullif insert so SQLite assigns the next
     * key; a nonzero id is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    /**
     * May be null; both DAO adapters bind it as SQL NULL in that case.
     */
    @ColumnInfo(name = "unit_id")
    public String unitId;

    @ColumnInfo(name = "value")
    public double value;

    @ColumnInfo(name = "timestamp")
    public long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Ignore
    @Override
    public String toString() {
        return "AdImpressionValue{" +
                "id=" + id +
                ", unitId=" + unitId +
                ", value=" + value +
                ", timestamp=" + timestamp +
                '}';
    }
}
