/*
 * Checks the classic scan screen. Bonded devices are listed first, devices reported by
 * ACTION_FOUND broadcasts are appended once each, and each row carries a text colour and a
 * category icon. Discovery and its progress bar stop after fifteen seconds of looper time. The
 * second test covers an empty scan, and the adapter going back off when the screen is torn down,
 * since it was off when the screen opened.
 */
package com.app.analyze.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.analyze.R;
import com.app.analyze.TestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClassicScanActivityTest {
	private BluetoothAdapter mAdapter;

	@Before
	public void adapter() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(mAdapter).setEnabled(true);
	}

	/**
	 * Returns the adapter's device for the address with the given name (null allowed) and a class
	 * built from the major constant; the class is what the row's icon is chosen from.
	 */
	private BluetoothDevice device(String address, String name, int major) {
		BluetoothDevice device = mAdapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBluetoothClass(new BluetoothClass(major));
		return device;
	}

	private static void found(BluetoothClassicScanActivity activity, BluetoothDevice device) {
		// Idling after each send delivers the broadcast before the next one, so rows are added in
		// send order.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		ShadowLooper.idleMainLooper();
	}

	private static List<View> rows(BluetoothClassicScanActivity activity) {
		return TestViews.rows((ListView) TestViews.listIn(activity.findViewById(R.id.bluetooth_br_edr_scan_listview)));
	}

	/**
	 * Compares icons by the resource ID each drawable was created from.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.bluetooth_br_edr_scan_listview_imageview)).getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void scanListsBondedThenFoundDevicesOnce() {
		BluetoothDevice phone = device("00:00:00:00:00:01", "Phone", BluetoothClass.Device.Major.PHONE);
		// Bonding is set before the screen is built, so the phone is present when the screen first
		// fills its list.
		shadowOf(mAdapter).setBondedDevices(Collections.singleton(phone));
		BluetoothClassicScanActivity activity = Robolectric.buildActivity(BluetoothClassicScanActivity.class).setup().get();

		activity.findViewById(R.id.bluetooth_br_edr_scan_button_scan).performClick();
		assertTrue(mAdapter.isDiscovering());
		View progress = activity.findViewById(R.id.bluetooth_br_edr_scan_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());

		BluetoothDevice watch = device("00:00:00:00:00:02", "Watch", BluetoothClass.Device.Major.WEARABLE);
		// Five found broadcasts plus one bonded device give four rows, because the second watch
		// and the already listed phone add nothing.
		found(activity, watch);
		found(activity, watch);
		found(activity, phone);
		// A device without a name, then another one.
		found(activity, device("00:00:00:00:00:04", null, BluetoothClass.Device.Major.UNCATEGORIZED));
		found(activity, device("00:00:00:00:00:03", "Mouse", BluetoothClass.Device.Major.PERIPHERAL));

		List<View> rows = rows(activity);
		assertEquals(4, rows.size());
		// The bonded device comes first, with "(Bonded)" after its name and blue text; found
		// devices are black.
		assertEquals("Phone(Bonded) | 00:00:00:00:00:01", TestViews.texts(rows.get(0)));
		assertEquals(Color.BLUE, ((TextView) rows.get(0).findViewById(R.id.bluetooth_br_edr_scan_listview_textview1)).getCurrentTextColor());
		assertEquals(R.drawable.bluetooth_br_edr_bluetooth_category_phone, icon(rows.get(0)));
		assertEquals("Watch | 00:00:00:00:00:02", TestViews.texts(rows.get(1)));
		assertEquals(Color.BLACK, ((TextView) rows.get(1).findViewById(R.id.bluetooth_br_edr_scan_listview_textview1)).getCurrentTextColor());
		assertEquals(R.drawable.bluetooth_br_edr_bluetooth_category_wearable, icon(rows.get(1)));
		// Row 2 is the unnamed device; here it is only counted.
		assertEquals(R.drawable.bluetooth_br_edr_bluetooth_category_peripheral, icon(rows.get(3)));

		// Discovery ends after 15 seconds.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertFalse(mAdapter.isDiscovering());
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// Ending discovery keeps the rows already found.
		assertEquals(4, rows(activity).size());
	}

	@Test
	public void anEmptyScanSaysSoAndLeavingRestoresTheStartState() {
		shadowOf(mAdapter).setEnabled(false);
		// The controller is kept so the test can later pause, stop and destroy the screen.
		ActivityController<BluetoothClassicScanActivity> controller = Robolectric.buildActivity(BluetoothClassicScanActivity.class).setup();
		BluetoothClassicScanActivity activity = controller.get();
		// Bluetooth is off: the switch and the scan button ask to enable it.
		activity.findViewById(R.id.bluetooth_br_edr_scan_button_scan).performClick();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// The adapter is switched on directly, without an answer to the enable request.
		mAdapter.enable();
		activity.findViewById(R.id.bluetooth_br_edr_scan_button_scan).performClick();
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		List<View> rows = rows(activity);
		assertEquals(1, rows.size());
		// With nothing found there is one row: the message, plus an empty second text that joins
		// to the trailing " | ".
		assertEquals("Cannot find Bluetooth Device | ", TestViews.texts(rows.get(0)));

		controller.pause().stop().destroy();
		// The adapter was off when the screen opened and must be off again once the screen is
		// destroyed.
		assertFalse(mAdapter.isEnabled());
	}
}
