/*
 * Runs on its own thread, repeatedly measuring the downloaded file and setting the value on
 * UpdateActivity's progress bar. It stops after a size of 1811881 is reached or after the pass
 * that first sees Http_Xiazai.isok cleared.
 */
package velbedor.yuyin;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class JinDutiao implements Runnable  {
	static boolean isok1 = true;
	int daxiao = 0;
	private static File home = null;

	public JinDutiao() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			home = Environment.getExternalStorageDirectory();
			isok1 = true;
		}
	}

	@Override
	public void run() {
		while (isok1) {
			// Read before the size: once the download has ended, this pass shows the final size and stops.
			boolean loading = Http_Xiazai.isok;
			daxiao = Daxiao();
			Log.v("daxiao", daxiao + "");
			UpdateActivity.rectangleProgressBar.setProgress(daxiao);
			// Example: if the download ends mid-pass, loading was read as true, so one more pass
			// runs and records the final size.
			if (daxiao >= 1811881 || !loading) {
				isok1 = false;
			}
		}
	}

	/**
	 * Finds the file the same way Http_Xiazai.run does and uses available() on a new stream as its
	 * byte count; returns 0 if opening or reading fails.
	 */
	public int Daxiao() {
		int next = 0;
		File[] f1 = home.listFiles(new MusicFilter1());
		File file1 = f1[f1.length - 1];
		String path11 = home + File.separator + file1.getName();
		File dF = new File(path11);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(dF);
			next = fis.available();
			Log.v("aaaaaaaa", next + "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return next;
	}
}
