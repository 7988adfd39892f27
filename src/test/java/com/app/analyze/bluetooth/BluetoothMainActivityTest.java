/*
 * Checks that the Bluetooth main screen builds four tabs, tagged "Tab1" to "Tab4", each launching
 * one activity in a fixed order, and that it starts or stops BluetoothStatusService according to
 * two values in the "BT_Log_Prefs" preferences: whether the service is marked as running and how
 * many functions are in use. Robolectric's shadow of the application records each started and
 * stopped service intent, and each getNext call takes one entry off that record.
 */
package com.app.analyze.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BluetoothMainActivityTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Writes the two keys the screen reads; commit makes them visible before the next screen is
	 * built.
	 */
	private void storeServiceState(boolean running, int functions) {
		mApp.getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("prefServiceExcute", running).putInt("prefNumberofRunningFunction", functions).commit();
	}

	@Test
	public void fourTabsAndTheStatusServiceStartedOnResume() {
		ActivityController<BluetoothMainActivity> controller = Robolectric.buildActivity(BluetoothMainActivity.class).setup();
		TabHost tabHost = controller.get().getTabHost();
		Class<?>[] tabs = {BluetoothClassicActivity.class, BluetoothClassicScanActivity.class,
				BluetoothLEActivity.class, BluetoothLEScanActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			Intent content = shadowOf(shadowOf(tabHost).getSpecByTag("Tab" + (i + 1))).getContentAsIntent();
			assertEquals(tabs[i].getName(), content.getComponent().getClassName());
		}

		// setup runs through onResume, so the start request is already recorded here.
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(BluetoothStatusService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.app.analyze.bluetooth.ACTION_APP_SERVICE_START_REQ", started.getAction());

		// Nothing stored says that the service runs, so leaving stops nothing.
		controller.pause().stop().destroy();
		assertNull(shadowOf(mApp).getNextStoppedService());
	}

	@Test
	public void aRunningServiceIsNotStartedAgainAndStopsOnlyWhenIdle() {
		// Marked as running with one function busy: the screen sends no second start on resume,
		// and leaving it stops nothing.
		storeServiceState(true, 1);
		ActivityController<BluetoothMainActivity> busy = Robolectric.buildActivity(BluetoothMainActivity.class).setup();
		assertNull(shadowOf(mApp).getNextStartedService());
		busy.pause().stop().destroy();
		assertNull(shadowOf(mApp).getNextStoppedService());

		// Still marked as running but with no functions in use, so leaving the screen stops the
		// service.
		storeServiceState(true, 0);
		Robolectric.buildActivity(BluetoothMainActivity.class).setup().pause().stop().destroy();
		assertEquals(BluetoothStatusService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}
}
