/*
 * Runs one hot-update sequence through two activities. update takes each activity's download and
 * progress methods and steps the shadowed PackageManager, DownloadManager and ConnectivityManager
 * through every outcome. Progress is either a code or a percentage: -100 when the download manager
 * is disabled or the download succeeded, -1 after the prompt is declined, 25 at 50 of 200 bytes,
 * -200 when the download failed and -300 when it paused.
 */
package com.talririx.wheiw.esefi.ncweqx;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BiConsumer;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowNetworkInfo;

import xin.unwrap.xiami.util.SPUtil;

public class HotUpdateTest extends SdkTestBase {
	/**
	 * DM is the download provider's package, and URL is the address passed to every download call.
	 */
	private static final String DM = "com.android.providers.downloads", URL = "https://cdn.game.test/game.apk";
	private final Application app = RuntimeEnvironment.getApplication();

	/** Hot update through the launcher activity. */
	@Test
	public void launcher() {
		update(game::downloadApk, game::getDownloadProgress);
	}

	/** Hot update through xin.unwrap.xiami.UnityPlayerActivity, its own copy of the flow. */
	@Test
	public void xiami() {
		xin.unwrap.xiami.UnityPlayerActivity a = Robolectric.buildActivity(xin.unwrap.xiami.UnityPlayerActivity.class).setup().get();
		update(a::downloadApk, a::getDownloadProgress);
	}

	private void update(BiConsumer<String, String> download, IntSupplier progress) {
		System.setProperty("robolectric.bindRealServices", "true");
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).addPackage(DM);
		// With the provider disabled, the first download gives -100 and opens a screen whose data
		// is package:DM.
		pm.setApplicationEnabledSetting(DM, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		download.accept(URL, "5MB");
		assertEquals(-100, progress.getAsInt());
		assertEquals("package:" + DM, shadowOf(app).getNextStartedActivity().getDataString());
		pm.setApplicationEnabledSetting(DM, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
		download.accept(URL, "5MB");
		// Once the provider is enabled, a download asks first, and declining gives -1.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, progress.getAsInt());
		download.accept(URL, "5MB");
		AlertDialog ask = click(AlertDialog.BUTTON_POSITIVE);
		// A second call during a running download shows no new dialog, so the latest dialog is
		// still the confirm prompt.
		download.accept(URL, "5MB");
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		// Request id 0 is the first enqueued download, and the later ones take ids 1 to 3.
		ShadowRequest r = request(0);
		assertEquals(URL, r.getUri().toString());
		r.setTotalSize(200);
		r.setBytesSoFar(50);
		// 50 of 200 bytes is 25 percent.
		assertEquals(25, end(r, STATUS_RUNNING, progress));
		// On success the destination path is saved under download.path and the package installer
		// is opened with the apk MIME type.
		assertEquals(-100, end(r, STATUS_SUCCESSFUL, progress));
		assertEquals(r.getDestination().getPath(), SPUtil.getString("download.path", null));
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Each row pairs a status to set with the progress code expected for it.
		int[][] ends = {{STATUS_FAILED, -200}, {STATUS_PAUSED, -300}, {STATUS_FAILED, -200}};
		for (int i = 0; i < ends.length; i++) {
			download.accept(URL, "5MB");
			assertEquals(ends[i][1], end(request(i + 1), ends[i][0], progress));
		}
	}

	/**
	 * Idling the main looper runs the work the click posted before the dialog is returned to the
	 * caller.
	 */
	private static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private ShadowRequest request(long id) {
		// The idle runs work posted by the download call before the request is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
	}

	/** The system sets the status; the service's next poll reports it. */
	private static int end(ShadowRequest r, int status, IntSupplier progress) {
		r.setStatus(status);
		// This runs the main-looper tasks that fall due within 500 ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return progress.getAsInt();
	}
}
