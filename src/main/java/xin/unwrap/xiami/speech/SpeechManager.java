package xin.unwrap.xiami.speech;

import android.app.Activity;

/**
 * Lazy singleton without synchronization, so call instance() from one thread.
 */
public class SpeechManager {
    private static SpeechManager m_instance;
    private Activity mActivity;

    //单例模式
    public static SpeechManager instance() {
        if (m_instance == null) {
            m_instance = new SpeechManager();
        }
        return m_instance;
    }

    // 获得安卓 Activity Context
    public void setContent(Activity act) {
        mActivity = act;
    }
}
