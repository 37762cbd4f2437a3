/*
 * Room DAO for limit_platforms: upserts that replace any row with the same platform id, deletion
 * by key, a delete-all, and a LiveData list sorted by platform id that refreshes as the table
 * changes.
 */
package com.lanbelor.ads.config.db.dao;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanbelor.ads.config.db.bean.LimitPlatform;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Dao
public interface LimitPlatformDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLimitPlatform(LimitPlatform info);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLimitPlatforms(List<LimitPlatform> limitPlatformList);

    /**
     * Returns the number of rows removed; only each element's platformId is used to match.
     */
    @Delete
    int deleteLimitPlatforms(List<LimitPlatform> deleteKeys);

    @Query("SELECT * FROM LIMIT_PLATFORMS ORDER BY PLATFORM_ID")
    LiveData<List<LimitPlatform>> getAllLimitPlatforms();

    @Query("DELETE FROM LIMIT_PLATFORMS")
    void deleteAll();

}
