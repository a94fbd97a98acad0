/*
 * Reads two JSON configurations into maps. resolve copies Firebase project settings from the
 * google-services.json asset into one static map, taking only the first client and its first API
 * key. loadHostConfig downloads the host list from LP_Host.URLconfig on a new thread, resuming
 * from a byte offset saved in a side file. It then parses the saved file and overwrites the
 * LP_Host host fields and JPConstant.jpMapData. The download offsets and URL live in static fields
 * that every call shares.
 */
package com.sytara.tool;

import android.content.Context;
import android.util.Log;

import com.jp.constant.JPConstant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJson {
	private static int start, end;
	private static URL url;
	/**
	 * One map for the process: each resolve call writes into this same instance and returns it.
	 */
	private static HashMap<String, String> hashMap = new HashMap<String, String>();

	/**
	 * 获取googlesdk，json文件
	 *
	 * @param context
	 * @return
	 */
	public static HashMap<String, String> resolve(Context context) {
		// assets文件
		try (InputStream inputStream = context.getResources().getAssets()
				.open("google-services.json");
				ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
			byte[] data = new byte[1024];
			int count = -1;
			// 把输入流都传输给输出流
			while ((count = inputStream.read(data)) != -1)
				outStream.write(data, 0, count);
			// 输出流转换成字符串
			String json = new String(outStream.toByteArray(), "ISO-8859-1");
			Log.v("URL", json);

			// 解析
			createHashMap(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even after an exception, holding whatever keys were stored before the failure,
		// or nothing on a first failed call.
		return hashMap;
	}

	/**
	 * 解析json文件，并建立对应的HashMap
	 *
	 * @param json
	 *            资料
	 * @throws Exception
	 */
	private static void createHashMap(String json) throws Exception {

		JSONObject jsonObject = new JSONObject(json);
		JSONObject projectInfos = jsonObject.getJSONObject("project_info");

		JSONArray jsonArray = jsonObject.getJSONArray("client");
		JSONObject client = jsonArray.getJSONObject(0);// 只取第一个client

		JSONArray apiKeys = client.getJSONArray("api_key");
		JSONObject apiKey = apiKeys.getJSONObject(0);// 同上

		JSONObject clientInfo = client.getJSONObject("client_info");
		// Each put reads its value inline, so a missing key such as firebase_url throws after the
		// earlier keys are already stored.
		hashMap.put("ProjectId", projectInfos.getString("project_id"));
		hashMap.put("ApiKey", apiKey.getString("current_key"));
		hashMap.put("ApplicationId", clientInfo.getString("mobilesdk_app_id"));
		hashMap.put("DatabaseUrl", projectInfos.getString("firebase_url"));
		hashMap.put("GcmSenderId", projectInfos.getString("project_number"));
		hashMap.put("StorageBucket", projectInfos.getString("storage_bucket"));
	}

	/**
	 * 动态获取服务器地址
	 *
	 * @param context
	 */
	public static void loadHostConfig(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// This first request is only used for its status and file length; its body is
					// never read.
					url = new URL(LP_Host.URLconfig);
					HttpURLConnection huc = (HttpURLConnection) url
							.openConnection();
					huc.setConnectTimeout(5000);// 设置连接服务器超时时间
					huc.setReadTimeout(20000); // 设置读取数据超时时间
					huc.setRequestMethod("GET"); // 设置请求方式为GET请求
					huc.setRequestProperty("Accept-Encoding", "identity"); // 设置为identity

					int resCode = huc.getResponseCode();
					if (resCode == 200) {
						Log.e("123", huc.getResponseCode() + "huc1");
						int len = huc.getContentLength();
						// Range ends are inclusive: a length of 1000 gives end 999, so the request
						// asks for bytes start through 999.
						end = len - 1;
						String path = context.getFilesDir().getAbsolutePath();
						String name = getFileName(url);
						// getFileName keeps the last URL segment, so for a URL ending in
						// hosts.json the data goes to files/hosts.json and the offset to
						// files/temphosts.json.
						File tempFile = new File(path + "/temp" + name);// 用于保存当前下载到那个位置
						// 临时文件, 记录文件当前下载过的文件长度
						start = 0;
						// A non-empty offset file from an earlier, interrupted run sets where this
						// download resumes.
						if (tempFile.isFile() && tempFile.exists()
								&& tempFile.length() > 0) {
							FileReader fileReader = new FileReader(tempFile);
							BufferedReader reader = new BufferedReader(
									fileReader);

							String savedStart = reader.readLine();
							start = Integer.parseInt(savedStart);
							reader.close();
							fileReader.close();
						}

						huc.disconnect();
						url = new URL(LP_Host.URLconfig);
						huc = (HttpURLConnection) url.openConnection();
						huc.setConnectTimeout(10000); // 设置连接服务器超时时间
						huc.setReadTimeout(20000);// 设置读取数据超时时间
						huc.setRequestMethod("GET"); // 设置请求方式为GET请求
						// 关键：设置分段下载的头信息。 Range:做分段数据请求用的。格式: Range bytes=0-1024或者
						// bytes:0-1024 R要大写
						huc.setRequestProperty("Range", "bytes=" + start + "-"
								+ end);

						huc.addRequestProperty("Accept-Encoding", "identity");
						// Only a 206 partial reply is handled; a plain 200 or any other code
						// leaves the files and all hosts unchanged.
						if (huc.getResponseCode() == 206) { // 200请求全部资源成功, 206代表部分资源请求成功
							try (RandomAccessFile raf = new RandomAccessFile(path
									+ "/" + name, "rwd");
									InputStream is = huc.getInputStream()) {
								// Seeking to start writes after the bytes kept from the earlier
								// run.
								raf.seek(start); // 跳到指定位置写数据
								byte[] b = new byte[1024 * 4];
								int read = 0;
								int total = 0;
								while ((read = is.read(b)) != -1) {
									// After each chunk the absolute offset is written at the start
									// of the offset file: with start 0 and chunks of 4096 and 1000
									// bytes it holds 4096, then 5096.
									RandomAccessFile progressFile = new RandomAccessFile(
											path + "/temp" + name, "rwd"); // 记录下载的位置
									total += read;
									raf.write(b, 0, read);
									progressFile.write(String.valueOf(start + total)
											.getBytes());
									progressFile.close();

								}
							} finally {
								// 断开链接
								huc.disconnect();
							}
							// 删除记录相应的文件
							tempFile.delete();
							// The whole file is reread, so resumed and fresh bytes are parsed
							// together; the offset file was deleted just before, so the next run
							// starts at 0.
							String data = readFile(path, name);

							JSONObject json = new JSONObject(data);
							Map<String, String> map = jsonToHashMap(json);
							// A key missing from the config sets that host to null rather than
							// keeping the old value.
							LP_Host.payHost = map.get("pay");
							LP_Host.appsHost = map.get("apps");
							LP_Host.appsmobileHost = map.get("appsmobile");
							LP_Host.gamegiftHost = map.get("gamegift");
							LP_Host.gcHost = map.get("gc");
							LP_Host.loginHost = map.get("login");
							LP_Host.pay3Host = map.get("pay3");
							LP_Host.analyzeHost = map.get("analyze");
							LP_Host.portHost = map.get("port");
							LP_Host.jpHost = map.get("jp");
							Log.d("123", LP_Host.jpHost + "  jpHost");
							JPConstant.jpMapData = map;
							Log.d("host", "Switching completed");
						}
					}

				} catch (Exception e) {
					// Any exception before the assignments, including a JSON error from an empty
					// readFile result, leaves every host as it was.
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static String getFileName(URL url) {
		String[] sp = url.toString().split("/");
		return sp[sp.length - 1];
	}

	/**
	 * Copies only top-level keys; optString turns numbers and nested objects into their text.
	 */
	private static Map<String, String> jsonToHashMap(JSONObject jsonObject) {
		Map<String, String> map = new HashMap<>();
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = jsonObject.optString(key);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 读取文件
	 *
	 * @param filePath
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @return
	 */
	public static String readFile(String filePath, String fileName) {
		// Returns "" when the file cannot be read, which makes the JSONObject constructor in
		// loadHostConfig throw.
		String data = "";
		String url = filePath + File.separator + fileName;

		File file = new File(url);
		// Get the text file
		try (FileInputStream fis = new FileInputStream(file)) {
			// The buffer is sized by available() and filled by a single read call.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			data = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		}
		Log.d("readFile", data.length() + " ");
		return data;

	}
}
