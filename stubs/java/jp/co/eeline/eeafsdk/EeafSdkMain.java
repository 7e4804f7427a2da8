// Stand-in for the eeaf ad conversion SDK, which is not served here: each call only logs one line with Log.i.
package jp.co.eeline.eeafsdk;

import android.content.Context;
import android.util.Log;

public class EeafSdkMain {

    private static final String TAG = "EeafSdkMain";

    public static void adInit(Context context) {
        Log.i(TAG, "adInit");
    }

    public static void sendConversion(Context context, String value, String userId) {
        Log.i(TAG, "sendConversion value=" + value + " userId=" + userId);
    }
}
