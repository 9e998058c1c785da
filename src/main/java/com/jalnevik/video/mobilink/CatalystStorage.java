package com.jalnevik.video.mobilink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

/**
 * The key/value store that React Native's AsyncStorage keeps on Android (database RKStorage, table
 * catalystLocalStorage), so what the JS side writes is read here and the other way round.
 */
public class CatalystStorage extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "RKStorage";
    public static final String TABLE_CATALYST = "catalystLocalStorage";
    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";
    public static final String KEY_GA_ID = "gaid";
    public static final String KEY_AD_ID = "adid";
    public static final String KEY_SPLASH_AD_DISMISS = "splash_ad_dismiss_";

    private static CatalystStorage instance;
    private final Context appContext;

    private CatalystStorage(Context appContext) {
        super(appContext, DATABASE_NAME, null, 1);
        this.appContext = appContext;
    }

    /**
     * One store per application.
     */
    public static synchronized CatalystStorage getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CatalystStorage(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALYST + " (" + KEY_COLUMN + " TEXT PRIMARY KEY, "
                + VALUE_COLUMN + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Nullable
    public String getItem(String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_CATALYST, new String[]{VALUE_COLUMN},
                KEY_COLUMN + "=?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY_COLUMN, key);
        values.put(VALUE_COLUMN, value);
        getWritableDatabase().insertWithOnConflict(TABLE_CATALYST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The Google advertising id, "" until the JS side has stored one.
     */
    public String getGaId() {
        String gaId = getItem(KEY_GA_ID);
        return gaId == null ? "" : gaId;
    }

    /**
     * The app's advertising id, "" until the JS side has stored one.
     */
    public String getAdId() {
        String adId = getItem(KEY_AD_ID);
        return adId == null ? "" : adId;
    }

    /**
     * Records when the platform's splash ad was dismissed: at dismissTime, or now when it is null.
     */
    public void putSplashAdDismiss(String platform, @Nullable Long dismissTime) {
        long time = dismissTime == null ? System.currentTimeMillis() : dismissTime;
        setItem(KEY_SPLASH_AD_DISMISS + platform, String.valueOf(time));
    }
}
