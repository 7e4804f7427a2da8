// Stand-in for the Google Cloud Messaging client, which is not served here: register() hands out a
// registration id made once per install from a random UUID and kept in this stand-in's own preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_REG_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * senderIds is ignored and no network call is made; the real client contacts Google's servers
     * and throws IOException on failure.
     */
    public synchronized String register(String... senderIds) throws IOException {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = pref.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            pref.edit().putString(KEY_REG_ID, regId).commit();
        }
        return regId;
    }
}
