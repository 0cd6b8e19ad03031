/*
 * Runs a landscape camera screen: surfaceCreated opens the camera, surfaceChanged starts the
 * preview, button3 captures a photo and button2 confirms it. The JPEG callback decodes a small
 * thumbnail into the static bm, shows it, writes it under /sdcard/ and reopens the camera through
 * initCamera. Confirming turns bm into bytes in the static bt, sets a flag in Properties and opens
 * Reading. isView tracks whether a capture may start, myCamera is shared by all handlers and
 * nulled after each release, and zhaoxiang goes back to 1 on each exit path these handlers take.
 */
package velbedor.yuyin.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.book.Reading;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.book.Reserve_error;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 调用本地摄像头拍摄照片，并预览和保存照片
 */

public class User_Photograph extends Activity implements
		SurfaceHolder.Callback, OnClickListener {
	/**
	 * Static, so it is shared by every instance: set to 2 while this screen is open and reset to 1
	 * whenever it closes (SocketConnection drops the neighbours' replies while it is 2).
	 */
	public static int zhaoxiang = 1;
	Button button2, button3;
	Intent intent;
	boolean is_show;
	private DisplayMetrics dm;
	SurfaceView mySurfaceView;
	SurfaceHolder mySurfaceHolder;
	Camera myCamera;
	boolean isView = true;
	/**
	 * Static, so the photo and its bytes outlive this screen. bm is cleared once confirmed, while
	 * bt keeps the bytes.
	 */
	public static Bitmap bm = null;
	public static byte[] bt = null;
	/**
	 * Starts true, so the first surfaceChanged stops the preview before it sets the holder and
	 * starts it.
	 */
	private boolean mPreviewRunning = true;

	/** 初始化界面和预览控件 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception here opens Reserve_error with result "cuowu", resets zhaoxiang and
		// finishes; most other handlers recover the same way.
		try {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			String str = "手机屏幕分辨率为:" + dm.widthPixels + "* " + dm.heightPixels;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			zhaoxiang = 2;
			setContentView(R.layout.photo);
			TextView tv = (TextView) findViewById(R.id.text);

			intent = getIntent();
			// With no extra, is_show defaults to isView's initial true and the text is hidden;
			// passing false shows it.
			is_show = intent.getBooleanExtra("is_show", isView);
			if (!is_show) {
				tv.setVisibility(tv.VISIBLE);
			} else {
				tv.setVisibility(tv.GONE);
			}

			mySurfaceView = (SurfaceView) this.findViewById(R.id.mySurfaceView);
			// Layout sizes are in pixels, so the preview is a 100 by 100 pixel box whatever the
			// screen density.
			mySurfaceView.getLayoutParams().width = 100;
			mySurfaceView.getLayoutParams().height = 100;
			button2 = (Button) findViewById(R.id.button2);
			button3 = (Button) findViewById(R.id.button3);

			button2.setOnClickListener(this);
			button3.setOnClickListener(this);
			mySurfaceHolder = mySurfaceView.getHolder();
			mySurfaceHolder.addCallback(this);
			mySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception e) {
			Intent intent = new Intent(User_Photograph.this, Reserve_error.class);
			intent.putExtra("result", "cuowu");
			startActivity(intent);
			zhaoxiang = 1;
			User_Photograph.this.finish();
}

	}

	public void onClick(View v) {
		try {
			if (v == button2) {// 点击确认按钮，使用拍好的照片
				// Confirming needs a photo, and bm stays null until the JPEG callback decodes one.
				if (bm != null) {
					// A value of 1 sets Properties.zhaopian to 555. Any other value sets
					// user_photo to 888 and also puts the photo into ReserveDetail.image.
					if (Properties.zhaoxiangpanduan == 1) {
						Log.d("aaaaaaaaaaaaaaaaaaa", Properties.zhaoxiangpanduan
								+ "aaaaaaaaaaaaaa");
						bt = User_Photograph_Util.Bitmap2Bytes(bm);
						Properties.zhaopian = 555;
						Intent intent = new Intent(User_Photograph.this, Reading.class);
						startActivity(intent);
						zhaoxiang = 1;
						bm = null;
					} else {
						Log.d("bbbbbbbbbbbbbbb", "bbbbbbbbbbbbbb");
						bt = User_Photograph_Util.Bitmap2Bytes(bm);
						Properties.user_photo = 888;
						Intent intent = new Intent(User_Photograph.this, Reading.class);
						String[] str = new String[3000];
						str[0] = bt.length + "";
						intent.putExtra("str", str);
						ReserveDetail.image.setImageBitmap(bm);
						startActivity(intent);
						zhaoxiang = 1;
						bm = null;
					}
					// Releasing here and nulling myCamera makes surfaceDestroyed skip its own
					// release when the screen closes.
					myCamera.stopPreview();
					myCamera.release();
					myCamera = null;
					Log.v("paizhan", "paizhao");
					User_Photograph.this.finish();
				} else {
					Toast.makeText(User_Photograph.this, "请拍照...", Toast.LENGTH_LONG)
							.show();

				}
			} else if (v == button3) {// 点击拍照按钮
				// When isView is false, this tap only shows a hint and re-arms the flag, so the
				// next tap captures.
				if (!isView) {
					Toast.makeText(User_Photograph.this, "请先打开摄像头...",
							Toast.LENGTH_LONG).show();
					isView = true;
				} else {// 拍照
					Toast.makeText(User_Photograph.this, "正在生成图片，请稍等...",
							Toast.LENGTH_LONG).show();
					myCamera.takePicture(myShutterCallback, myRawCallback,
							myjpegCallback);// 获取图片
					// takePicture returns before the JPEG arrives, so the flag is cleared now;
					// initCamera sets it true again after reopening.
					isView = false;

				}
			}
		} catch (Exception e) {
			Intent intent = new Intent(User_Photograph.this, Reserve_error.class);
			intent.putExtra("result", "cuowu");
			startActivity(intent);
			zhaoxiang = 1;
			User_Photograph.this.finish();
	}

	}

	/** 初始化摄像头 */
	public void initCamera() {
		try {
			myCamera = Camera.open();
			// The camera is configured only when isView is false, which the JPEG callback
			// arranges. It then takes the first listed preview size and sets isView back to true.
			if (myCamera != null && !isView) {
				Parameters myParameters = myCamera.getParameters();
				myParameters.setPictureFormat(PixelFormat.JPEG);
				Camera.Size size = myParameters.getSupportedPreviewSizes().get(0);
				myParameters.setPreviewSize(size.width, size.height);
				myCamera.setParameters(myParameters);
				myCamera.setPreviewDisplay(mySurfaceHolder);
				myCamera.startPreview();
				isView = true;
}
}catch (Exception e) {
	Intent intent = new Intent(User_Photograph.this, Reserve_error.class);
	intent.putExtra("result", "cuowu");
	startActivity(intent);
	zhaoxiang = 1;
	User_Photograph.this.finish();
}
	}

	// 检测屏幕的变化，用于检测横竖屏转化事件的产生
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			if (mPreviewRunning) {
				myCamera.stopPreview();
			}
			Camera.Parameters p = myCamera.getParameters();
			myCamera.setParameters(p);
			myCamera.setPreviewDisplay(holder);
			myCamera.startPreview();
			mPreviewRunning = true;
		} catch (Exception e) {
			Intent intent = new Intent(User_Photograph.this, Reserve_error.class);
			intent.putExtra("result", "cuowu");
			startActivity(intent);
			zhaoxiang = 1;
			User_Photograph.this.finish();
 }
	}

	/** 加载SurfaceHolder激活摄像头 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A failed open only shows a toast and closes, without the Reserve_error screen.
			myCamera = Camera.open();// 开启相机
		} catch (Exception e) {
			Toast.makeText(User_Photograph.this, "启动照相设备失败,请重新进入",
					Toast.LENGTH_LONG).show();
			zhaoxiang = 1;
			User_Photograph.this.finish();
		}
	}

	/** Leaving or closing the screen releases the camera; surfaceCreated opens it again on return. */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (myCamera != null) {
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
	}

	/** 按下快门时调用，这里不做处理 */
	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

		public void onShutter() {

		}
	};
	/** 原始图像数据回调，这里不做处理 */
	Camera.PictureCallback myRawCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] _data, Camera _camera) {

		}
	};
	/** JPEG数据回调：缩小图片，显示并保存，然后重新打开摄像头 */
	Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// This first pass only fills opts with the dimensions; with inJustDecodeBounds
				// set, bm comes back null.
				bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				opts.inJustDecodeBounds = false;
				float w = 60.0f;
				// The sample factor aims at about 60 pixels wide: a 2048-wide frame gives 34, and
				// frames narrower than 60 give 0, which is raised to 1.
				int be = (int) (opts.outWidth / w);
				if (be <= 0)
					be = 1;
				String pictureCacheDir = "/sdcard/";
				// Each capture gets a new file named by the current time in milliseconds, so
				// earlier photos are not overwritten.
				File file = new File(pictureCacheDir + System.currentTimeMillis()
						+ ".jpg");
				opts.inSampleSize = be;
				bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				ImageView iv = (ImageView) findViewById(R.id.myImageView);
				int j = dm.heightPixels;
				// The thumbnail is a square a third of the screen height, e.g. 160 by 160 on a
				// 480-pixel-high display.
				iv.getLayoutParams().width = j / 3;
				iv.getLayoutParams().height = j / 3;
				iv.setImageBitmap(bm);

				try {
					// 将拍摄的图片写进file中
					FileOutputStream fos = new FileOutputStream(file);
					// 调用位图接口保存图片信息
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Clearing isView before the release makes initCamera configure the reopened
				// camera and restart its preview for the next shot.
				isView = false;
				myCamera.stopPreview();
				myCamera.release();
				myCamera = null;
				initCamera();// 释放了再从新实例化

			}catch (Exception e) {
				Intent intent = new Intent(User_Photograph.this, Reserve_error.class);
				intent.putExtra("result", "cuowu");
				startActivity(intent);
				zhaoxiang = 1;
				User_Photograph.this.finish();

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back releases the camera and resets zhaoxiang before finishing. Returning true skips
			// the default back handling.
			myCamera.stopPreview();
			mPreviewRunning = false;
			myCamera.release();
			myCamera = null;
			zhaoxiang = 1;
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
