package xin.unwrap.xiami.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Util {
    /**
     * The last toast shown; only touched on the UI thread. Cleared by release().
     */
    private static Toast sToast;

    // 在UI线程弹出短提示，新提示替换旧提示
    public static void toastMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                // The application context keeps the static field from holding the activity.
                sToast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                sToast.show();
            }
        });
    }

    // 销毁时取消并释放提示
    public static void release() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    /**
     * PNG at quality 100 (PNG ignores quality). The bitmap is recycled after compressing when
     * needRecycle is true, so callers must not use it afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
