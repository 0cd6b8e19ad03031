/*
 * Tips screen showing the tips_dialog layout that closes on the first touch it receives.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;

import velbedor.yuyin.R;

public class ReserveDetailDialog extends Activity{
	
	int[] location;
	
	private DisplayMetrics dm;
	
	Window window;
	
	int textsize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.tips_dialog);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// finish only marks the activity to close, so the event is still passed on to the
		// superclass.
		finish();
		return super.onTouchEvent(event);
	}
}
