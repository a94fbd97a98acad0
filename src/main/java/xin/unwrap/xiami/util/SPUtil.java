package xin.unwrap.xiami.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

/**
 * Key-value store in the app's private preferences, reached through UnityPlayer.currentActivity,
 * so it must not be used before the Unity player has been created.
 */
public class SPUtil {
    private static final String SP_NAME = "xiami_sp";

    private static SharedPreferences getSP() {
        return UnityPlayer.currentActivity.getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background; the in-memory value is visible at once.
        getSP().edit().putString(key, value).apply();
    }
}
