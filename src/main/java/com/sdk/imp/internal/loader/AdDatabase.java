package com.sdk.imp.internal.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.api.AdSdk;
import com.sdk.api.AdStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps served ads per placement with their status, and the advertising id of an earlier run.
 * host and path name the ad server's endpoint.
 */
public class AdDatabase extends SQLiteOpenHelper {
    public static String host = "adx.example";
    public static String path = "/sdk.aspx";

    private static final String PREFS = "sdk_ad_prefs";
    private static final String KEY_GAID = "gaid";
    private static AdDatabase instance;
    private final Context context;

    private AdDatabase(Context context) {
        super(context, "sdk_ads.db", null, 1);
        this.context = context;
    }

    /**
     * One store per context that AdSdk was initialised with.
     */
    private static synchronized AdDatabase get() {
        if (instance == null || instance.context != AdSdk.getContext()) {
            instance = new AdDatabase(AdSdk.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ads (pos_id TEXT NOT NULL, ad_id TEXT NOT NULL, json TEXT NOT NULL,"
                + " status INTEGER NOT NULL, PRIMARY KEY (pos_id, ad_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores or replaces the ads, keeping a status already recorded for the same ad.
     */
    public static void saveAds(String posId, List<AdData2> ads) {
        SQLiteDatabase db = get().getWritableDatabase();
        for (AdData2 ad : ads) {
            ContentValues values = new ContentValues();
            values.put("pos_id", posId);
            values.put("ad_id", ad.getId());
            values.put("json", ad.json);
            values.put("status", ad.getStatus());
            if (db.insertWithOnConflict("ads", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
                ContentValues update = new ContentValues();
                update.put("json", ad.json);
                db.update("ads", update, "pos_id = ? AND ad_id = ?",
                        new String[]{posId == null ? "" : posId, ad.getId()});
            }
        }
    }

    public static void updateStatus(String posId, AdData2 ad) {
        ContentValues values = new ContentValues();
        values.put("status", ad.getStatus());
        get().getWritableDatabase().update("ads", values, "pos_id = ? AND ad_id = ?",
                new String[]{posId == null ? "" : posId, ad.getId()});
    }

    /**
     * The placement's ads that are neither shown nor abandoned and not expired, in stored order.
     */
    public static List<AdData2> getAds(String posId) {
        List<AdData2> ads = new ArrayList<>();
        try (Cursor cursor = get().getReadableDatabase().rawQuery(
                "SELECT json, status FROM ads WHERE pos_id = ? AND status = ? ORDER BY rowid",
                new String[]{posId, String.valueOf(AdStatus.NEW)})) {
            while (cursor.moveToNext()) {
                try {
                    AdData2 ad = AdData2.fromJson(posId, new JSONObject(cursor.getString(0)));
                    ad.setStatus(cursor.getInt(1));
                    if (ad.isAdAvailable()) {
                        ads.add(ad);
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return ads;
    }

    public static void saveGaid(String gaid) {
        AdSdk.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_GAID, gaid).apply();
    }

    public static String getGaid() {
        Context context = AdSdk.getContext();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_GAID, "");
    }
}
