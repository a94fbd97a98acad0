/*
 * Writes error-level log lines under the LPSDK tag, but only when that tag is loggable at DEBUG
 * level. Each public entry point builds a Throwable and passes its stack trace to getMethodNames,
 * which stores the caller's file, method and line in static fields. createLog then reads those
 * fields to prefix the message. Because the statics are shared, the capture step must run right
 * before formatting within the same call.
 */
package com.jp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public class LPDebug {
    private static Context mContext;

    //当前类所在文件
    private static String sClassName;

    //代码所在方法
    private static String sMethodName;

    //当前日志所在行数
    private static int sLineNumber;

    //自带的提示信息
    private static String sMethodMsg = "";

    private final static int OPEN_DEBUG_NUMBER = 20;
    private static int LOGO_CLICK_NUMBER = 0;

    /**
     * Format is "File.java: [method:line] obj". The extra message part appears only when
     * sMethodMsg is non-empty.
     */
    private static String createLog(Object obj) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(sClassName);
        buffer.append(": ");
        buffer.append("[");
        buffer.append(sMethodName);
        buffer.append(":");
        buffer.append(sLineNumber);
        buffer.append("]");
        if (!TextUtils.isEmpty(sMethodMsg)) {
            buffer.append(" " + sMethodMsg + "：");
        }
        buffer.append(" " + obj);
        return buffer.toString();
    }

    /**
     * 打印E日志
     */
    public static void debugE(Context context, Object obj) {
        mContext = context;
        if (isDebug()) {
            // Clearing the extra message makes createLog omit that part, since TextUtils.isEmpty
            // treats null as empty.
            sMethodMsg = null;
            StackTraceElement[] sts = new Throwable().getStackTrace();
            getMethodNames(sts);
            Log.e("LPSDK", createLog(obj));
        }
    }

    /**
     * 检查是否为调试
     */
    private static boolean isDebug() {
        // Off unless the LPSDK tag is enabled for debug (adb shell setprop log.tag.LPSDK DEBUG).
        return Log.isLoggable("LPSDK", Log.DEBUG);
    }

    /**
     * 获取日志行所在的文件和第几行
     **/
    private static void getMethodNames(StackTraceElement[] sts) {
        // Index 0 is debugE or debugUrl, the frame that created the Throwable, so index 1 is the
        // code that called them. Calling getMethodNames from any other depth would record the
        // wrong frame.
        sClassName = sts[1].getFileName();
        sMethodName = sts[1].getMethodName();
        sLineNumber = sts[1].getLineNumber();
    }

    /**
     * 打印URL地址
     */
    public static void debugUrl(String urlString, HashMap<String, String> paramArray) {
        if (isDebug()) {
            sMethodMsg = null;
            StackTraceElement[] sts = new Throwable().getStackTrace();
            getMethodNames(sts);

            String url = urlString;
            if (!url.contains("?")) {
                url += "?";
            }

            StringBuilder builder = new StringBuilder(url);
            if (paramArray != null && paramArray.size() > 0) {
                int count = 0;
                Set<String> keySets = paramArray.keySet();
                // Pairs appear in HashMap iteration order, not in insertion order, and keys and
                // values are appended without URL encoding.
                for (String key : keySets) {
                    // "&" goes before every pair except the first.
                    if (count != 0) builder.append("&");
                    builder.append(key); builder.append("="); builder.append(paramArray.get(key));
                    count++;
                }
            }
            Log.e("LPSDK", createLog("请求链接: " + builder.toString()));
        }
    }

}
