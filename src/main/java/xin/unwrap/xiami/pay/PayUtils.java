package xin.unwrap.xiami.pay;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class PayUtils {
    // 微信 AppID
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Created when the class is first used, which reads UnityPlayer.currentActivity, so the first
     * access must come after the Unity player exists.
     */
    public static IWXAPI wxApi;

    static {
        wxApi = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity.getApplicationContext(), WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
    }
}
