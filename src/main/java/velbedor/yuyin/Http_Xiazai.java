/*
 * Downloads an install package from a fixed URL into the external storage root on a background
 * thread, then hands the last file matched by MusicFilter1 to the system as a package archive to
 * view. The static isok flag is shared with JinDutiao, which polls it to know when the download
 * has ended. The progress thread starts only after the first chunk is written, so the file it
 * measures already exists.
 */
package velbedor.yuyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http_Xiazai implements Runnable {
	static Activity activity;
	/**
	 * Cleared by run once download returns; JinDutiao reads it to stop polling.
	 */
	static boolean isok = true;
	static InputStream is = null;
	static FileOutputStream fos = null;
	static HttpURLConnection conn = null;

	public Http_Xiazai(Activity software) {
		Log.v("====Http_Xiazai========", "====Http_Xiazai================");
		Http_Xiazai.activity = software;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			home = Environment.getExternalStorageDirectory();
			isok = true;
		} else {
			Toast.makeText(activity, "请先插入SD卡",
					Toast.LENGTH_SHORT).show();
		}
	}

	boolean isok1 = true;
	int daxiao = 0;

	@Override
	public void run() {
		// Both branches clear isok, so the loop body runs once per call to run.
		while (isok) {
			Log.v("====Http_Xiazai=====run===", "====Http_Xiazai================");
			String url = "https://downloads.example/mobileclient/down.aspx";
			String path1 = home + File.separator + "SJBST_Android.apk";
			boolean b = download(url, path1);
			if (!b) {
				isok = false;
				Log.v("xiazaishibai", "xiazaishibai");
			} else {
				if (b) {
					isok = false;
					Log.v("anzhuang", "anzhuang");
					// Takes the last entry in the array listFiles returns; JinDutiao.Daxiao picks
					// its file the same way.
					File[] f = home.listFiles(new MusicFilter1());
					File file = f[f.length - 1];
					String path = home + File.separator + file.getName();
					File fi = new File(path);
					Http_Xiazai.PlayMusic(fi);
				}
			}
		}
	}

	public boolean download(String url1, String path) {

		boolean flag = false;
		try {
			Log.v("bbbbb", "bbbbbb");
			URL url = new URL(url1);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			fos = new FileOutputStream(path);
			byte[] temp = new byte[1024];
			int i = 0;
			int a = 0;
			// read returns -1 at end of stream, and a 0-byte read would also end the loop.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
				// 写入第一块数据后启动进度条线程
				if (a == 0) {
					JinDutiao j = new JinDutiao();
					Thread thJd = new Thread(j);
					thJd.start();
					a = 1;
				}

			}
			fos.close();
			is.close();
			flag = true;
		} catch (IOException e) {
			// On any I/O failure it returns false before finishing the activity, and run then
			// skips the install step.
			return flag;
		}
		// Reached only after a full download, so the activity is finished before run starts the
		// install intent.
		activity.finish();
		return flag;
	}

	private File home = null;

	public static void PlayMusic(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// This MIME type makes the view intent target the system's package installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		activity.startActivity(intent);
	}
}
