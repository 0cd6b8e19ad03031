/*
 * Shows a download progress bar, sets its maximum and starts Http_Xiazai on a new thread, which
 * drives the bar through the static field and closes this screen when it finishes.
 */
package velbedor.yuyin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 下载新版本：Http_Xiazai 在线程里下载安装包，JinDutiao 按已下载的大小推进度条，下载完 Http_Xiazai 关闭本界面并打开安装。
 */
public class UpdateActivity extends Activity {

	/** JinDutiao 在下载线程里设置进度，最大值是安装包的大小 */
	public static ProgressBar rectangleProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.par);
		// Assigned before the thread starts, so progress updates find this screen's bar.
		rectangleProgressBar = (ProgressBar) findViewById(R.id.pb);
		rectangleProgressBar.setMax(1811881);
		new Thread(new Http_Xiazai(this)).start();
	}
}
