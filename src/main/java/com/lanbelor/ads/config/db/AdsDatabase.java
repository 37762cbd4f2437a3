/*
 * Room database holding the limit_platforms and AdImpressionInfo tables at schema version 2,
 * opened as a lazily built singleton. The database is registered with one migration, from version
 * 1 to 2, which adds the AdImpressionInfo table.
 */
package com.lanbelor.ads.config.db;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanbelor.ads.config.db.bean.AdImpressionInfo;
import com.lanbelor.ads.config.db.bean.LimitPlatform;
import com.lanbelor.ads.config.db.dao.AdImpressionDao;
import com.lanbelor.ads.config.db.dao.LimitPlatformDao;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Database(entities = {LimitPlatform.class, AdImpressionInfo.class}, version = 2)
public abstract class AdsDatabase extends RoomDatabase {

    public static final String DB_NAME = "_lib_ads.db";

    // Despite the names, getLimitPlatformDao returns the AdImpressionDao type and
    // getAdImpressionDao returns LimitPlatformDao; callers get the DAO by return type.
    public abstract AdImpressionDao getLimitPlatformDao();

    public abstract LimitPlatformDao getAdImpressionDao();

    public static AdsDatabase instance;

    public static AdsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AdsDatabase.class) {
                if (instance == null) {
                    // Built from the application context so the singleton does not hold on to the
                    // caller's Activity or other short-lived context.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AdsDatabase.class,
                            DB_NAME)
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    // The SQL must match the AdImpressionInfo schema checked in onValidateSchema, or opening an
    // upgraded database fails validation.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `AdImpressionInfo` ("
                    + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "`unit_id` TEXT,"
                    + "`value` REAL NOT NULL,"
                    + "`timestamp` INTEGER NOT NULL)");
        }
    };
}
