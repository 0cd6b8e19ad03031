package velbedor.yuyin;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

/** What the job tests share: the replacement servers, waiting for worker threads, following started screens. */
public class Jobs {

	/** Starts the replacement servers (once per JVM) and the launcher screen as the start command does. */
	public static Main launch() {
		replacement.Servers.startAll();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("velbedor.yuyin");
		return (Main) start(launcher);
	}

	/** Names the Activity an implicit intent reaches through the manifest's intent filters, as the system would. */
	public static Intent resolve(Intent intent) {
		if (intent.getComponent() == null) {
			ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (r == null) {
				throw new AssertionError("nothing handles " + intent.getAction());
			}
			intent.setClassName(r.activityInfo.packageName, r.activityInfo.name);
		}
		return intent;
	}

	/** Builds the Activity an intent reaches, as the system would. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(resolve(intent).getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that {@code from} started last, built and shown. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen started by " + from.getClass().getSimpleName());
		}
		return start(intent);
	}

	/** Runs the main looper until the condition holds (10 s at most): replies of worker threads land there. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(50);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
