/*
 * Checks the Wi-Fi energy screen against a controller record supplied through a Robolectric shadow
 * of WifiManager, installed for the whole class by @Config. The shadow answers the asynchronous
 * energy query from the static sRecord: with a record it hands it to the listener on the given
 * executor, and with none it never answers, which the screen shows as "Not Supported" with dashes
 * in every field.
 */
package com.app.analyze.wifi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.connectivity.WifiActivityEnergyInfo;

import com.app.analyze.TestViews;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiEnergyInfoActivityTest.ControllerWifiManager.class)
public class WifiEnergyInfoActivityTest {
	/** Robolectric's Wi-Fi manager, with a controller that answers the energy record it holds. */
	@Implements(WifiManager.class)
	public static class ControllerWifiManager extends ShadowWifiManager {
		/**
		 * Static because Robolectric creates the shadow itself; noRecord clears it after each test
		 * so a record cannot leak into the next one.
		 */
		static WifiActivityEnergyInfo sRecord;

		@Implementation
		protected void getWifiActivityEnergyInfoAsync(Executor executor, WifiManager.OnWifiActivityEnergyInfoListener listener) {
			if (sRecord != null) executor.execute(() -> listener.onWifiActivityEnergyInfo(sRecord));
		}
	}

	@After
	public void noRecord() {
		ControllerWifiManager.sRecord = null;
	}

	private static String screen() {
		Activity activity = Robolectric.buildActivity(WifiEnergyInfoActivity.class).setup().get();
		// Runs the work queued on the main looper during setup, so an answered record is on screen
		// before the texts are read.
		ShadowLooper.idleMainLooper();
		return TestViews.texts(activity.findViewById(android.R.id.content));
	}

	@Test
	public void showsTheControllerRecord() {
		ControllerWifiManager.sRecord = new WifiActivityEnergyInfo(5000, WifiActivityEnergyInfo.STACK_STATE_STATE_ACTIVE,
				1500, 1500, 0, 999, 90000);
		// The expected string lists the screen's texts in order, separated by " | "; the last two
		// rows are derived by the screen, and 90000 over 3 sec, divided by 1000, gives the 30
		// shown.
		assertEquals("Report | Supported | Time stamp | 5000 ms | Stack state | Active | Tx time | 1500 ms"
				+ " | Rx time | 1500 ms | Idle time | 999 ms | Energy used | 90000 mWms | Total time | 3 sec"
				+ " | Energy per second | 30 mWs/s", screen());
	}

	@Test
	public void withoutARecordShowsNotSupported() {
		assertEquals("Report | Not Supported | Time stamp |  - ms | Stack state |  -    | Tx time |  - ms"
				+ " | Rx time |  - ms | Idle time |  - ms | Energy used |  - mWms | Total time |  - sec"
				+ " | Energy per second |  - mWs/s", screen());
	}
}
