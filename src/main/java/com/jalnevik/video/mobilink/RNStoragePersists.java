package com.jalnevik.video.mobilink;

import android.content.Context;

/**
 * What the JS side persists in CatalystStorage about the signed-in user.
 */
public class RNStoragePersists {
    public static final String KEY_TOKEN = "token";
    public static final String KEY_LANG = "lang";
    public static final String KEY_USER_ID = "user_id";
    public static final String DEFAULT_LANG = "en";

    /**
     * The login token, null when no user is signed in.
     */
    public static String getPersistToken(Context context) {
        return CatalystStorage.getInstance(context).getItem(KEY_TOKEN);
    }

    /**
     * The app's language, DEFAULT_LANG until the JS side has chosen one.
     */
    public static String getPersistLang(Context context) {
        String lang = CatalystStorage.getInstance(context).getItem(KEY_LANG);
        return lang == null ? DEFAULT_LANG : lang;
    }

    /**
     * The signed-in user's id, null when there is none.
     */
    public static Integer getPersistUserId(Context context) {
        String userId = CatalystStorage.getInstance(context).getItem(KEY_USER_ID);
        return userId == null ? null : Integer.valueOf(userId);
    }
}
