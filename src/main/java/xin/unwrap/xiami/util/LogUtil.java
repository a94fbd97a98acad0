/*
 * Debug-level logging under the fixed tag xiami.
 */
package xin.unwrap.xiami.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "xiami";

    // 调试日志
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
