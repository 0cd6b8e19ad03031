/*
 * Launches Main with a faked GPS location and checks the shown city, the main_center_food view,
 * the stored coordinates and the gpsCity value that arrives later.
 */
package velbedor.yuyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import velbedor.yuyin.tools.Properties;

/** The start shows the city and the categories, and locates the user. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Properties fields are static and outlive the test, so the three it touches go back to their
	 * declared defaults.
	 */
	@After
	public void reset() {
		Properties.city = "北京";
		Properties.gpsCity = null;
		Properties.CITY = 0;
	}

	@Test
	public void startShowsCityAndCategoriesAndLocatesUser() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.043);
		here.setLongitude(114.515);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Set before launch so that Main finds the location when it starts.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		final Main main = Jobs.launch();

		assertEquals(Properties.city, ((TextView) main.findViewById(R.id.text_main_city)).getText().toString());
		assertTrue(main.findViewById(R.id.main_center_food).isShown());
		assertEquals(38.043, Properties.lat, 1e-6);
		assertEquals(114.515, Properties.lon, 1e-6);
		// Polled rather than asserted, because until runs the main looper and waits up to 10 s for
		// the value to arrive.
		Jobs.until(() -> "石家庄".equals(Properties.gpsCity));
	}
}
