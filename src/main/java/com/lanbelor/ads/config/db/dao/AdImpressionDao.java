/*
 * Room DAO for impression rows: insert one, update a batch matched by id, and read every row
 * without filter or order.
 */
package com.lanbelor.ads.config.db.dao;

import androidx.annotation.RestrictTo;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.lanbelor.ads.config.db.bean.AdImpressionInfo;

import java.util.List;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Dao
public interface AdImpressionDao {

    /**
     * Returns how many rows changed; an entry whose id matches no row adds 0.
     */
    @Update
    int updateImpressions(Set<AdImpressionInfo> impressions);

    @Insert
    void insertImpression(AdImpressionInfo info);

    @Query("SELECT * FROM AdImpressionInfo")
    List<AdImpressionInfo> getAllImpressions();
}
