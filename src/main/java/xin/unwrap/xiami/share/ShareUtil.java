/*
 * Lets game code share a web page or an image to WeChat chat, WeChat Moments, QQ or QZone.
 * Failures, and every QQ outcome, are reported to Unity as ShareFail or ShareSuccess messages. The
 * lazily created instance must get setContent with the activity before any share. That call sets
 * the static application context and creates the QQ client and listener, which the share methods
 * and onActivityResult use. The public methods map a platform index through platformList to
 * per-platform helpers. Images are fetched over HTTP and scaled down by raw bitmap size before
 * sending. WeChat requests go through the API object held by PayUtils.
 */
package xin.unwrap.xiami.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xin.unwrap.xiami.pay.PayUtils;
import xin.unwrap.xiami.util.LogUtil;
import xin.unwrap.xiami.util.UnityUtil;
import xin.unwrap.xiami.util.Util;

public class ShareUtil {
  /**
   * Static application context, taken from UnityPlayer.currentActivity on the first setContent;
   * GetIdFromR reads it to build the resource class name.
   */
  private static Context context;
  private static ShareUtil m_instance;
  private Activity mActivity;

  // 微信缩略图字节小于 32KB
  int MAX_SIZE_THUMBNAIL_BYTE = 32 * 1024;
  // 微信大尺寸判断
  int MAX_SIZE_LARGE_BYTE = 2048 * 1024;

  private Tencent mTencent;

  // Unity资源标识
  private String mAssetDomain;
  
  //单例模式
  public static ShareUtil instance() {
    // Created on the first call; every later call returns the same object.
    if (m_instance == null) {
      m_instance = new ShareUtil();
    }
    return m_instance;
  }
  
  // 获得安卓 Activity Context
  @SuppressLint("ShowToast")
  public void setContent(Activity act) {
    mActivity = act;

    // Only the first call sets the context; later calls with a new activity replace mActivity but
    // keep this context.
    if (context == null) {
        context = UnityPlayer.currentActivity.getApplicationContext();
    }

    // Each call creates a new QQ client and a new listener, replacing the previous ones.
    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    m_QQListener = new QQUiListenerWrap();
  }

  // 安卓 Activity 返回
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Tencent.onActivityResultData(requestCode, resultCode, data, m_QQListener);
  }
  
  // /////////////// Public /////////////////
  // 设置资源标识
  public void setAssetDomain(String domain) {
     mAssetDomain = domain;
  }
  
  /**
   * Declaration order matches platformList, so ordinal and array index agree.
   */
  public enum SharePlatform {
    Unknown,
    WeChat,
    WeChatMonents,
    QQ,
    QZone;
  }
  
  /**
   * Index 0 is Unknown, and shareWebpage and shareImage do nothing for it; an index outside 0 to 4
   * throws ArrayIndexOutOfBoundsException.
   */
  private static SharePlatform[] platformList = new SharePlatform[] {SharePlatform.Unknown, SharePlatform.WeChat, SharePlatform.WeChatMonents, SharePlatform.QQ, SharePlatform.QZone};
  
  public void shareWebpage(int platform, String shareTitle, String shareUrl, String shareDescribe) {
    // For example, platform 2 maps to WeChatMonents and is sent with the timeline scene.
    SharePlatform platformType = platformList[platform];
    
    if (platformType == SharePlatform.WeChat) {
        shareWebpageToWeChat(shareTitle, shareUrl, shareDescribe, SendMessageToWX.Req.WXSceneSession);
    } else if (platformType == SharePlatform.WeChatMonents) {
        shareWebpageToWeChat(shareTitle, shareUrl, shareDescribe, SendMessageToWX.Req.WXSceneTimeline);
    } else if (platformType == SharePlatform.QQ) {
        shareWebpageToQQ(shareTitle, shareUrl, shareDescribe, platformType);
    } else if (platformType == SharePlatform.QZone) {
        shareWebpageToQQ(shareTitle, shareUrl, shareDescribe, platformType);
    }

  }
  
  public void shareImage(int platform, String imgUrl) {
    SharePlatform platformType = platformList[platform];
    
    if (platformType == SharePlatform.WeChat) {
        shareImageToWeChat(imgUrl,SendMessageToWX.Req.WXSceneSession);
    } else if (platformType == SharePlatform.WeChatMonents) {
        shareImageToWeChat(imgUrl,SendMessageToWX.Req.WXSceneTimeline);
    } else if (platformType == SharePlatform.QQ || platformType == SharePlatform.QZone) {
        shareImageToQQ(imgUrl, platformType);
    }
  }

  
  // ----------------Private------------------------

  
  //------------腾讯QQ-------------------

  private void shareWebpageToQQ(String shareTitle, String shareUrl, String shareDescribe, SharePlatform platformType) {
    final Bundle bundle = new Bundle();
    // The default type sends a link card that uses the title, target URL, summary and image URL
    // below.
    bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
      QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
    bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);// 标题
    bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);// 链接
    bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY,shareDescribe);// 摘要
    // Gives "null/share/app_icon.png" if setAssetDomain was never called.
    bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mAssetDomain +"/share/app_icon.png");

    if (platformType == SharePlatform.QZone) {
        // For QZone the same QQ request is used with an extra flag; QQ chat sends it without the
        // flag.
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
    }

    mTencent.shareToQQ(mActivity, bundle, m_QQListener);
  }

  private void shareImageToQQ(final String imageUrl, final SharePlatform platformType) {
      // Runs on a new thread, so the download and the file write stay off the caller's thread.
      new Thread(new Runnable() {
          @Override
          public void run() {
              try {
                  String imgUrl = imageUrl;
                  boolean needSaveLocal = false;
                  // Only http and https images are downloaded and saved, which needs mounted
                  // external storage; otherwise Unity gets ShareFail. A local path is shared as it is.
                  if (imageUrl != null && !"".equals(imageUrl)) {
                      if (imageUrl.startsWith("https://") || imageUrl.startsWith("http://")) {
                          needSaveLocal = true;
                      }
                      if (needSaveLocal && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 没有挂载SD卡，无法保存文件
                          UnityUtil.SendMessage2Unity("ShareFail", "QQ");
                          return;
                      }
                  }
                  
                  if (needSaveLocal) { // 把结果保存为本地文件
                      String fileName = getFileName(imageUrl);
                      Bitmap bmp = getNetImage(imageUrl);
                      
                      //获取文件存储路径
                      imgUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
                      LogUtil.log("shareQQ, imgPath:" + imgUrl);
                      File file = new File(imgUrl);
                      try (FileOutputStream out = new FileOutputStream(file)) {
                          bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                          out.flush();
                      }
                  }

                  final Bundle bundle = new Bundle();
                  bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
                    QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                  // For non-HTTP input the original string is passed unchanged as the local image
                  // path.
                  bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl);

                  if (platformType == SharePlatform.QZone) {
                      bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
                  }

                  // Called from the worker thread; the outcome arrives later through m_QQListener.
                  mTencent.shareToQQ(mActivity, bundle, m_QQListener);
              } catch (Throwable e) {
                  // Any failure, including a download that returns null, is logged and Unity gets
                  // ShareFail.
                  e.printStackTrace();
                  UnityUtil.SendMessage2Unity("ShareFail", "QQ");
              }
          }
      }).start();
  }
  
  // QQ监听
  private QQUiListenerWrap m_QQListener;
  /**
   * Each callback shows a toast on the current Unity activity and sends Unity a message with "QQ"
   * as its argument.
   */
  private class QQUiListenerWrap implements IUiListener {
    @Override
    public void onCancel() {
      Util.toastMessage(UnityPlayer.currentActivity,"取消分享");
      UnityUtil.SendMessage2Unity("ShareFail", "QQ");
    }
  
    @Override
    public void onComplete(Object response) {
      Util.toastMessage(UnityPlayer.currentActivity,"分享成功");
      UnityUtil.SendMessage2Unity("ShareSuccess", "QQ");
    
    }
  
    @Override
    public void onError(UiError error) {
      Util.toastMessage(UnityPlayer.currentActivity,"分享失败:" + error.errorMessage + "(" + error.errorCode + ")");
      UnityUtil.SendMessage2Unity("ShareFail", "QQ");
    }
    
  }

  //------------微信-------------------
  private void shareWebpageToWeChat(String shareTitle, String shareUrl, String shareDescribe, int scene) {
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = shareUrl;
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = shareTitle;
    msg.description = shareDescribe;

    // 设置缩略图
    Resources re = UnityPlayer.currentActivity.getResources();
    // The lookup gives -1 when the drawable is missing or the context has not been set yet; the
    // message is then sent without a thumbnail.
    int id = GetIdFromR("drawable", "app_icon");
    if (id != -1) {
        Bitmap bmp = BitmapFactory.decodeResource(re, id);
        // The icon is first scaled under the 32 KB raw limit.
        msg.thumbData = Util.bmpToByteArray(getShareBitmap(bmp, MAX_SIZE_THUMBNAIL_BYTE), true);
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The tag is the type followed by the current time in milliseconds, so two shares started in
    // the same millisecond get the same tag.
    req.transaction = buildTransaction("webpage");
    req.message = msg;
    req.scene = scene;
    // PayUtils.wxApi must already exist when this runs; the call returns without waiting for a
    // share result.
    PayUtils.wxApi.sendReq(req);
  }

  private void shareImageToWeChat(String imgUrl, int scene) {
    try {
        // Downloads on the calling thread. A null bitmap or an exception sends nothing, and Unity
        // gets ShareFail.
        Bitmap bmp = getNetImage(imgUrl);

        if (null != bmp) {
          // Scaled down when its raw size is over 2 MB.
          Bitmap img = getShareBitmap(bmp, MAX_SIZE_LARGE_BYTE);
          WXImageObject imgObj = new WXImageObject(img);
          WXMediaMessage msg = new WXMediaMessage();
          msg.mediaObject = imgObj;

          SendMessageToWX.Req req = new SendMessageToWX.Req();
          req.transaction = buildTransaction("img");
          req.message = msg;
          req.scene = scene;
          PayUtils.wxApi.sendReq(req);
        } else {
          UnityUtil.SendMessage2Unity("ShareFail", "WeChat");
        }
    } catch (Exception e) {
      e.printStackTrace();
      UnityUtil.SendMessage2Unity("ShareFail", "WeChat");
    }
  }

  private String buildTransaction(final String type) {
    // A null type yields only the millisecond digits, for example "1234"; "img" yields "img1234".
    return (type == null) ? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
  }
  
  // 按字节上限等比缩小分享图片
  private  Bitmap getShareBitmap(Bitmap originalImg, int maxSize) {
    Bitmap targetImg = originalImg;
    // For example, a 1000x1000 bitmap at 4 bytes per pixel is 4,000,000 bytes. Against the 32768
    // limit the scale is sqrt(122.07) ≈ 11.05, giving 90x90 = 32,400 bytes, just under the limit.
    // Dividing each side by the square root shrinks the area by the full ratio.
    if (originalImg.getByteCount() > maxSize) {
        double scale = Math.sqrt((1.0 * originalImg.getByteCount()) / maxSize);
        
        int scaleW = (int) (originalImg.getWidth() / scale);
        int scaleH = (int) (originalImg.getHeight() / scale);
        targetImg = Bitmap.createScaledBitmap(originalImg, scaleW, scaleH, true);
        // The original is recycled only when a scaled copy replaces it, so callers must use the
        // returned bitmap and not the one they passed.
        originalImg.recycle();
    }
    return targetImg;
  }
  
  public static int GetIdFromR(String the_class, String the_name) {
    int id = -1;
    try {
        String packageName = context.getPackageName();
        // For example, "drawable" becomes "<package name>.R$drawable", the generated resource
        // class of the app's package.
        Class<?> the_r_class = Class.forName(packageName + ".R$"+the_class);
        // The class object is passed as receiver, which getInt ignores for static fields; any
        // failure leaves id at -1.
        id = the_r_class.getField(the_name).getInt( the_r_class );
    } catch (Exception e) {
        e.printStackTrace();
    }
 
    return id;
  }

  // 从网络url下载图片Bitmap
  public static Bitmap getNetImage(String path) {  
      Bitmap bitmap = null;  
      HttpURLConnection conn = null;
      try {  
          URL url = new URL(path);  
          conn = (HttpURLConnection) url.openConnection();  
          conn.setRequestMethod("GET");  
          // The 5000 ms limit applies to each read; it does not bound the total download time.
          conn.setReadTimeout(5000);  
          InputStream inputStream = conn.getInputStream();  
          byte[] data = readInputStream(inputStream);  
          // decodeByteArray gives null for bytes that are not an image, and an IOException also
          // leaves the result null; callers must handle null.
          bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  
      } catch (IOException e) {  
         e.printStackTrace();  
      } finally {
          // Disconnecting in finally releases the connection on success and on failure alike.
          if (conn != null) {
              conn.disconnect();
          }
      }
      return bitmap; 
  }
  
  // 读取inputstream的数据，转变为byte[]数组
  public static byte[] readInputStream(InputStream inputStream)
          throws IOException {
      // Copies the stream in 1024-byte chunks until read returns -1, so the whole body is held in
      // memory.
      byte[] buffer = new byte[1024];
      int len = 0;
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      while ((len = inputStream.read(buffer)) != -1) {
          bos.write(buffer, 0, len);
      }

      // Closing a ByteArrayOutputStream has no effect; toByteArray still returns everything
      // written.
      bos.close();
      return bos.toByteArray();
  }

  // 根据url获得相应的文件名
  public static String getFileName(String url) {
      // Returns the text after the last '/', so "a/b/pic.png?v=2" gives "pic.png?v=2" and a string
      // with no slash is returned whole.
      return url.substring(url.lastIndexOf("/")+1);//获取资源的名字
  }
  
}
