/*
 * Drives the app under Robolectric as the system would. Every screen the app starts is caught from
 * the shadow application and is either built at once when the eager rule matches or queued in
 * pending. await and next poll through until, which runs the main looper so that worker-thread
 * replies land. All lists are static and belong to one application; start and pump call fresh
 * first, which empties them when a new test's application appears.
 */
package velbedor.yuyin;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

/** What the job tests share: the replacement servers, waiting for worker threads, following started screens. */
public class Jobs {

	/** Started screens not followed yet, oldest first; each test's new application starts them afresh. */
	static final List<Intent> pending = new ArrayList<Intent>();
	/** Screens the {@link #eager} rule built and no test has taken yet. */
	public static final List<Activity> ready = new ArrayList<Activity>();
	/** Every screen built here, to pause and stop it as the system would. */
	public static final List<ActivityController<? extends Activity>> built = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Compared by identity with the current application to tell when a new test has begun.
	 */
	static Application owner;
	/** Started screens to build at once, as the system would (JumpActivty sends its request when built); null: none. */
	public static Predicate<Intent> eager;

	/** Starts the replacement servers (once per JVM) and the launcher screen as the start command does. */
	public static Main launch() {
		replacement.Servers.startAll();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("velbedor.yuyin");
		// The launcher intent already names its class; the cast fails with ClassCastException if
		// that class is not Main.
		return (Main) start(launcher);
	}

	/** The Activity an intent reaches, an implicit one through the manifest's intent filters as the system would (null: none). */
	static String target(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return r == null ? null : r.activityInfo.name;
	}

	/** Names the Activity an implicit intent reaches, as the system would. */
	public static Intent resolve(Intent intent) {
		if (intent.getComponent() == null) {
			if (target(intent) == null) {
				throw new AssertionError("nothing handles " + intent.getAction());
			}
			// Sets the class on the caller's own intent, so later calls to is and target treat it
			// as explicit.
			intent.setClassName(RuntimeEnvironment.getApplication(), target(intent));
		}
		return intent;
	}

	/** Builds the Activity an intent reaches, as the system would. */
	public static Activity start(Intent intent) {
		// Drops the previous test's screens before this controller is recorded in built.
		fresh();
		try {
			Class<? extends Activity> c = Class.forName(resolve(intent).getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
			built.add(controller);
			// setup runs create, start, postCreate, resume and visible, so onCreate side effects
			// such as JumpActivty's request happen before this returns.
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The controller of a screen built here, to pause, stop or resume it. */
	public static ActivityController<? extends Activity> controller(Activity shown) {
		for (ActivityController<? extends Activity> c : built) {
			if (c.get() == shown) {
				return c;
			}
		}
		throw new AssertionError("not built here: " + shown);
	}

	/** Each test runs a new application: its started and built screens start afresh. */
	static void fresh() {
		if (owner != RuntimeEnvironment.getApplication()) {
			owner = RuntimeEnvironment.getApplication();
			pending.clear();
			ready.clear();
			built.clear();
		}
	}

	/** Takes the screens started since the last call: builds those the eager rule names, keeps the others pending. */
	public static List<Intent> pump() {
		fresh();
		List<Intent> got = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(owner).getNextStartedActivity()) != null;) {
			// Inserting at the front reverses the order the shadow hands intents back in, which
			// keeps pending oldest first.
			got.add(0, i);
		}
		for (Intent i : got) {
			if (eager != null && eager.test(i)) {
				// A screen built here may start others; those wait for the next pump.
				ready.add(start(i));
			} else {
				pending.add(i);
			}
		}
		// This is the live list: callers that remove from it or clear it change the queue itself.
		return pending;
	}

	/** Drops the screens started so far and not followed. */
	public static void forget() {
		pump().clear();
		ready.clear();
	}

	/** Whether an intent starts a screen of that class simple name or action. */
	public static boolean is(Intent i, String what) {
		// && binds before ||. A component velbedor.yuyin.personals.JumpActivty matches
		// "JumpActivty" but not "Activty", since the check is for ".Activty".
		return what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().endsWith("." + what);
	}

	/** The next started screen of that class simple name or action, waited for; the others stay for later waits. */
	public static Intent await(final String what) {
		final Intent[] hit = new Intent[1];
		until(() -> {
			for (Intent i : pump()) {
				if (is(i, what)) {
					hit[0] = i;
					// Removing from the list being iterated works only because the method returns
					// right after, before the loop touches its iterator again.
					pending.remove(i);
					return true;
				}
			}
			return false;
		});
		return hit[0];
	}

	/** The next screen of class c the app started, built and shown (waited for); the others stay for later waits. */
	public static <T extends Activity> T next(final Class<T> c) {
		final Object[] hit = new Object[1];
		until(() -> {
			for (Intent i : pump()) {
				if (c.getName().equals(target(i))) {
					pending.remove(i);
					hit[0] = start(i);
					return true;
				}
			}
			for (Activity a : ready) {
				if (a.getClass() == c) {
					ready.remove(a);
					hit[0] = a;
					return true;
				}
			}
			return false;
		});
		return c.cast(hit[0]);
	}

	/** Runs the main looper until the condition holds (10 s at most): replies of worker threads land there. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Runs everything queued on the main looper, so replies posted by worker threads
				// take effect before the condition is checked.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// Checked after the condition, so a condition that turns true at the deadline
				// still passes.
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(50);
			}
		} catch (AssertionError e) {
			// Assertion failures, the timeout included, pass through unwrapped; other exceptions,
			// such as InterruptedException from sleep, become AssertionErrors.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
