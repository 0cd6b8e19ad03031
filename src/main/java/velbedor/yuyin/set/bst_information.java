/*
 * Activity that shows the bst_information layout with no title bar.
 */
package velbedor.yuyin.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import velbedor.yuyin.R;

public class bst_information extends Activity
{
	Intent intent;
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android needs window features requested before content is set, so this call must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bst_information);
	}
}
