/*
 * Checks the Bluetooth LE status screen with the adapter shadow whose enableBLE and disableBLE
 * switch the LE-only state. Its rows must reflect the adapter, a Settings.Global flag and the run
 * flags stored in BT_Log_Prefs, and they must refresh after an ACTION_BLE_STATE_CHANGED broadcast.
 * The BLE button is driven through its three cases in turn, each click starting from the adapter
 * state the previous click left.
 */
package com.app.analyze.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ExpandableListView;

import com.app.analyze.R;
import com.app.analyze.TestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BleSwitchingAdapterShadow.class)
public class BluetoothLEActivityTest {
	private BluetoothAdapter mAdapter;

	@Before
	public void adapter() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(mAdapter).setEnabled(true);
		// Multiple advertisement is reported unsupported so that its row can be checked as Not
		// Supported.
		shadowOf(mAdapter).setIsMultipleAdvertisementSupported(false);
	}

	private static List<String> rows(BluetoothLEActivity activity) {
		return TestViews.rows((ExpandableListView) TestViews.listIn(
				activity.findViewById(R.id.bluetooth_le_linearlayout_explistview)));
	}

	/**
	 * The screen is expected to rebuild its rows on this broadcast; idling delivers it.
	 */
	private static void refresh(BluetoothLEActivity activity) {
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_BLE_STATE_CHANGED));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void groupsFollowTheAdapterAndTheStoredRunFlags() {
		// Only the scan run flag is stored, so scan reads Available while advertise and always-on
		// read Not Available. commit() writes it before the screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("prefScanExcute", true).commit();
		// Written before the screen is built, so the Setting BLE Scan row can read it when the
		// screen is created.
		Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "ble_scan_always_enabled", 1);
		BluetoothLEActivity activity = Robolectric.buildActivity(BluetoothLEActivity.class).setup().get();
		List<String> rows = rows(activity);
		// Row 0 is the first group's title; the rows after it are that group's children, each
		// "label | value".
		assertEquals("Bluetooth Status", rows.get(0));
		assertTrue(rows.toString(), rows.contains("BT Enabled | On"));
		assertTrue(rows.contains("BT State | STATE_ON"));
		assertTrue(rows.contains("LE Enabled | On"));
		assertTrue(rows.contains("LE State | STATE_ON"));
		assertTrue(rows.contains("Bluetooth Low Energy Status"));
		assertTrue(rows.contains("MultipleAdvertisement | Not Supported"));
		assertTrue(rows.contains("PeripheralMode | Supported"));
		assertTrue(rows.contains("BLE Scan Execute | Available"));
		assertTrue(rows.contains("BLE Advertise Execute | Not Available"));
		assertTrue(rows.contains("Setting BLE Scan | Supported"));
		assertTrue(rows.contains("BLE Always On Execute | Not Available"));

		shadowOf(mAdapter).setEnabled(false);
		// Classic off with always-available scanning on is the case the rows must show as LE on
		// with STATE_BLE_ON.
		shadowOf(mAdapter).setBleScanAlwaysAvailable(true);
		refresh(activity);
		rows = rows(activity);
		assertTrue(rows.contains("BT Enabled | Off"));
		assertTrue(rows.contains("LE Enabled | On"));
		assertTrue(rows.contains("LE State | STATE_BLE_ON"));
		assertTrue(rows.contains("BleScanAlwaysAvailable | Available"));
		assertTrue(rows.contains("BLE Always On Execute | Available"));
	}

	@Test
	public void bleButtonTakesItsEnableAndDisableCases() {
		BluetoothLEActivity activity = Robolectric.buildActivity(BluetoothLEActivity.class).setup().get();
		// Classic on and LE on: both go off.
		shadowOf(mAdapter).setBleScanAlwaysAvailable(true);
		activity.findViewById(R.id.bluetooth_le_button_ble).performClick();
		assertFalse(mAdapter.isEnabled());
		assertFalse(mAdapter.isLeEnabled());
		assertEquals("Success to Bluetooth off", ShadowToast.getTextOfLatestToast());

		// Classic off and LE off: enableBLE.
		activity.findViewById(R.id.bluetooth_le_button_ble).performClick();
		// Checked on the adapter at once; the row changes only after the broadcast below.
		assertTrue(mAdapter.isLeEnabled());
		refresh(activity);
		assertTrue(rows(activity).contains("LE State | STATE_BLE_ON"));

		// Classic off and LE on: disableBLE.
		activity.findViewById(R.id.bluetooth_le_button_ble).performClick();
		assertFalse(mAdapter.isLeEnabled());
		assertEquals("Success to turn BLE off", ShadowToast.getTextOfLatestToast());

		// The Bluetooth switch asks to enable while classic Bluetooth is off.
		activity.findViewById(R.id.bluetooth_le_button_bluetooth).performClick();
		// Read from the for-result queue because the enable request asks for a result.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}
}
