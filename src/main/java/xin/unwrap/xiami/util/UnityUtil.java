/*
 * Forwards messages to a Unity script and logs each one before sending.
 */
package xin.unwrap.xiami.util;

import com.unity3d.player.UnityPlayer;

public class UnityUtil {
    // Unity场景中接收消息的对象名
    private static final String GAME_OBJECT = "SDKManager";

    // 发送消息给Unity
    public static void SendMessage2Unity(String methodName, String message) {
        LogUtil.log("SendMessage2Unity " + GAME_OBJECT + "." + methodName + ": " + message);
        // Calls methodName on the SDKManager scene object, with message as its only string
        // argument.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, methodName, message);
    }
}
