/*
 * Shows a tip that points at Main.main_center_food, places its window just below that view and
 * closes on any touch.
 */
package velbedor.yuyin;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainDialog extends Activity {

	private DisplayMetrics dm;
	Window w;
	int[] location;
	int textsize;
	String str = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_dialog);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dmh = dm.heightPixels;
		// Later checks override earlier ones: 240x320 ends at 13, 480x800 at 14, and anything
		// wider than 480 or taller than 800, such as 720x1280, at 16.
		if (dm.widthPixels < 320 || dm.heightPixels < 480) {
			textsize = 13;
		}
		if (480 >= dm.widthPixels && dm.widthPixels >= 320) {
			textsize = 14;
		}
		if (800 >= dm.heightPixels && dm.heightPixels >= 480) {
			textsize = 14;
		}
		if (dm.widthPixels == 640 && dm.heightPixels == 960) {
			textsize = 16;

		} else if (dm.widthPixels > 480 || dm.heightPixels > 800) {
			textsize = 16;
		}

		location = new int[2];
		Main.main_center_food.getLocationInWindow(location);
		// getLocationOnScreen overwrites the window coordinates just taken, so location[1] holds
		// the on-screen top.
		Main.main_center_food.getLocationOnScreen(location);
		int chuanB = Main.main_center_food.getBottom();

		w = this.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// -dmh/2 shifts the window up by half the screen height, then the target's top, its
		// getBottom value and 10 pixels move it down; with dmh 800, top 200 and bottom 100 the
		// offset is -90.
		lp.y = -dmh / 2 + location[1] + chuanB + 10;

		ImageView im_up = (ImageView) findViewById(R.id.tip_up);
		im_up.setVisibility(View.VISIBLE);

		LinearLayout tip_up_lay = (LinearLayout) findViewById(R.id.tip_up_lay);

		tip_up_lay.setPadding(15, 10, 0, 0);
		TextView tv = (TextView) findViewById(R.id.tip_text);
		tv.setText(" 点击可以看到商家信息");
		tv.setTextSize(textsize);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
