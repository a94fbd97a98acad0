/*
 * Hosts the Unity player as the full-screen content view and forwards lifecycle, focus,
 * configuration, key, touch and motion events to it. On create it also starts crash reporting,
 * hands itself to the speech and share helpers, and deletes an installer saved by an earlier
 * download. New installers are fetched by binding DownloadService with this class's shared
 * connection. The service's progress listener writes the percentage that getDownloadProgress
 * returns. A static flag makes downloadApk a no-op while a download is pending. Every path that
 * ends a download clears both that flag and isBindService: cancel, a failed state check, a
 * terminal progress value, or destruction while bound.
 */
package xin.unwrap.xiami;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import xin.unwrap.xiami.service.DownloadService;
import xin.unwrap.xiami.share.ShareUtil;
import xin.unwrap.xiami.speech.SpeechManager;
import xin.unwrap.xiami.util.LogUtil;
import xin.unwrap.xiami.util.NetUtil;
import xin.unwrap.xiami.util.SPUtil;
import xin.unwrap.xiami.util.UpdaterUtil;
import xin.unwrap.xiami.util.Util;

public class UnityPlayerActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Created in onCreate; every lifecycle and input override below dereferences it, so none of
     * them may run before onCreate.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Kept in a field so the dialog's positive button, which runs later, can put the same address
     * into the service intent.
     */
    private String apkUrl;
    /**
     * Static, so it is shared by all instances of this activity and survives activity recreation;
     * it is set on entry to downloadApk and cleared only where a download ends.
     */
    private static boolean isDownloading = false;
    /**
     * True only between a successful bindService and the matching unbindService; the progress
     * listener checks it so callbacks after an unbind change nothing.
     */
    private  boolean isBindService;
    /**
     * Polled by the game: 0 to 100 while downloading, -100 after the download state check fails,
     * -1 after the user cancels the no-Wi-Fi dialog.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so that it receives key events first.
        mUnityPlayer.requestFocus();
      //-----------崩溃上报-------------------
        /*
         * 第三个参数为SDK调试模式开关，调试模式的行为特性如下：
         * 输出详细的Bugly SDK的Log；   
         * 每一条Crash都会被立即上报；
         * 自定义日志将会在Logcat中输出。
         * 建议在测试阶段建议设置成true，发布时设置为false。
         */            
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //-------------微信sdk--------------------------

        SpeechManager.instance().setContent(this);
        // ShareUtil.setContent also creates the QQ client and its listener, which onActivityResult
        // later forwards to, so it must run here.
        ShareUtil.instance().setContent(this);
        //-------------微信sdk结束-----------------

        removeOldApk();
    }

    /**
     * 下载apk
     * @param strApkUrl  apk下载地址
     */
    public void downloadApk(String strApkUrl, final String apkSize){
        // A second call while a download is pending returns at once, and progress keeps its value.
        if(isDownloading){
            return;
        }else{
            isDownloading = true;
        }
        //检测下载的权限
        if(!UpdaterUtil.checkDownloadState(getApplicationContext())){
            // The settings screen is opened, -100 tells the poller the download never started, and
            // the flag is cleared so a later call can try again.
            UpdaterUtil.showDownloadSetting(getApplicationContext());
            progress = -100;
            isDownloading = false;
            return;
        }
        progress = 0;
        apkUrl = strApkUrl;
        LogUtil.log("download apk:" + apkSize);
        // Off Wi-Fi, binding waits for the user's choice in the dialog; on Wi-Fi the service is
        // bound at once.
        if(!isWifi()){ //没有wifi时给出提醒
            AlertDialog.Builder builder =new AlertDialog.Builder(this);
            builder.setMessage("安装包大小" + apkSize + "，确定继续下载吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("下载",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                    //点击继续下载，启动下载器和绑定监听
                    Intent intent = new Intent(UnityPlayerActivity.this,DownloadService.class);//创建Intent
                    intent.putExtra("download_url",apkUrl);//开启服务传的值，传入新版本地址，开启服务后用来显示下载情况
                    // BIND_AUTO_CREATE creates the service if it is not running; the returned
                    // result decides whether progress callbacks are accepted.
                    isBindService = bindService(intent,conn,BIND_AUTO_CREATE);//绑定服务
                    LogUtil.log("download apk without wifi. ");
                }
            });
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,int which){
                    progress = -1;
                    isDownloading = false;
                    LogUtil.log("cancel download apk");
                }
            });
            // With cancel disabled the dialog can only close through a button, so the flag is
            // always either cleared or followed by a bind.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{//有wifi，直接进入下载操作
            //点击继续下载，启动下载器和绑定监听
            Intent intent = new Intent(this, DownloadService.class);//创建Intent
            intent.putExtra("download_url", apkUrl);//开启服务传的值，传入新版本地址，开启服务后用来显示下载情况
            isBindService = bindService(intent, conn, BIND_AUTO_CREATE);
            LogUtil.log("download apk by wifi. ");
        }
    }

    /**
     * Throws a deliberate crash through CrashReport so that crash reporting can be checked.
     */
    public void testJavaCrash(){
        LogUtil.log("testJavaCrash");
        CrashReport.testJavaCrash();
    }

    /**
     * Returns the raw value, including the negative codes, with no reset; the caller must read
     * these values as described on the field.
     */
    public int getDownloadProgress(){
        return progress;
    }

    /**
     * 附：绑定服务所用conn
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //通过service对象拿到切换进度的方法（获取其中我们服务中的对象），从而切换主界面当中View的进度
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;//获取binder（服务中放置在OnBind方法的内容）
            // The cast works only if the service returns a DownloadBinder from onBind in this
            // process.
            DownloadService downService = binder.getService();//获得binder中Service对象，可掉用其中的方法
            //设置切换进度
            downService.setOnProgressListener(new DownloadService.OnProgressListener(){
                @Override
                public void onProgress(float fraction) {
                    if(isBindService){
                        // The fraction is truncated to a whole percentage, for example 0.375 gives
                        // 37. It is written before the terminal checks, so terminal values are
                        // also stored multiplied by 100.
                        progress =(int)(fraction * 100);
                        // Success, failure and pause end the download. Each one unbinds and
                        // clears both flags so downloadApk can start again.
                        if(fraction == DownloadService.PROGRESS_SUCCESS){
                            LogUtil.log("download_success");
                            unbindService(conn);
                            isBindService = false;
                            isDownloading = false;
                        }else if(fraction == DownloadService.PROGRESS_FAIL){
                            LogUtil.log("download_fail");
                            unbindService(conn);
                            isBindService = false;
                            isDownloading = false;
                        }else if(fraction == DownloadService.PROGRESS_PAUSED){
                            LogUtil.log("download paused.");
                            unbindService(conn);
                            isBindService = false;
                            isDownloading = false;
                        }
                    }
                }
            });
        }
    };

    public boolean isWifi(){
        return NetUtil.isWifi(getApplicationContext());
    }
    
    @Override protected void onDestroy() {

        // The player is shut down before the service is unbound and the helpers are released.
        if(mUnityPlayer != null ){
            mUnityPlayer.quit();
        }

        // A download still bound ends with the activity, so a later downloadApk can start again.
        if(isBindService){
            unbindService(conn);
            isBindService = false;
            isDownloading = false;
        }

        Util.release();

        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume() {
        super.onResume(); 
        mUnityPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to the player here; the others take normal
        // dispatch, which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * The player's return value decides whether each event counts as consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the QQ SDK deliver share results to ShareUtil's listener; without this the QQ
        // callbacks are not delivered.
        ShareUtil.instance().onActivityResult(requestCode,resultCode,data);
    }

    private void removeOldApk(){ //清理过期的安装包
        // The path comes from the "download.path" preference; the file is deleted only if that
        // path names an existing regular file, and otherwise nothing happens.
        File oldApk = new File(SPUtil.getString("download.path", ""));
        LogUtil.log("老apk的存储路径 =" + SPUtil.getString("download.path", ""));
        if(oldApk != null){
            if (oldApk.exists() && oldApk.isFile()) {
                oldApk.delete();
                LogUtil.log("存储器内存在老apk，进行删除操作");
            }
        }
    }

    // 通过反射转发给统计SDK，SDK不存在时忽略
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            Class<?> clazz = Class.forName("com.xindong.tyrantdb.TyrantdbGameTracker");
            Method method = clazz.getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
            // The method is static, so it is invoked with a null receiver; exceptions thrown
            // inside it arrive as InvocationTargetException and are dropped as well.
            method.invoke(null, requestCode, permissions, grantResults);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        }
    }


}
