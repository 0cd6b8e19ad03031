/*
 * Launches the app's home screen, lets the main looper drain queued work for about two seconds,
 * then prints the text of every visible text view in the window as an indented tree.
 */
package velbedor.yuyin;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start command (README): starts the replacement servers and the app's launcher screen through the
 * manifest's launcher intent, with Robolectric as the Android host, and prints what the home screen shows.
 * Not a job test: surefire runs it only when named with -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		Main main = Jobs.launch();
		// Twenty rounds of idling the main looper with a 100 ms sleep between them give background
		// loads about two seconds to post results back; a single idle would only run what is
		// already queued.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("== " + main.getClass().getName() + " is showing:");
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// An invisible or gone view ends the walk at that point, so none of its children are
		// printed either.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Each level of nesting adds two spaces, so the printed indent mirrors the depth
				// in the view tree.
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
