/*
 * Checks, under Robolectric, that the Bluetooth LE settings screen stores its three spinner
 * choices and its timeout in the "BT_Log_Prefs" preferences when it is left, and restores them
 * when it is built again. mPrefs opens that same preferences file, so a test can seed values
 * before a screen is built and read back what the screen stored after it was paused.
 */
package com.app.analyze.bluetooth;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.analyze.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLESettingActivityTest {
	private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE);

	private static Spinner spinner(BluetoothLESettingActivity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	private static EditText timeout(BluetoothLESettingActivity activity) {
		return (EditText) activity.findViewById(R.id.bluetooth_le_scan_setting_edittext_timeout);
	}

	@Test
	public void choicesAndTimeoutSurviveLeavingAndReopening() {
		ActivityController<BluetoothLESettingActivity> first = Robolectric.buildActivity(BluetoothLESettingActivity.class).setup();
		BluetoothLESettingActivity activity = first.get();
		// With nothing stored yet, the field shows the default of 180000.
		assertEquals("180000", timeout(activity).getText().toString());
		// The asserts below map position 3 of the scan mode list to SCAN_MODE_OPPORTUNISTIC,
		// labelled "Opportunistic", position 2 of the advertise mode list to
		// ADVERTISE_MODE_LOW_LATENCY and position 1 of the tx power list to
		// ADVERTISE_TX_POWER_MEDIUM.
		spinner(activity, R.id.bluetooth_le_scan_setting_spinner_scanmode).setSelection(3);
		spinner(activity, R.id.bluetooth_le_scan_setting_spinner_advmode).setSelection(2);
		spinner(activity, R.id.bluetooth_le_scan_setting_spinner_tx_power).setSelection(1);
		// A spinner's selection callback runs from work queued on the main looper, not inside
		// setSelection, so idling here lets the screen see the new choices before it is torn down.
		ShadowLooper.idleMainLooper();
		timeout(activity).setText("60000");
		first.pause().stop().destroy();

		// Saving happens on the way out; the second test shows that pause alone is enough.
		assertEquals(BluetoothLESettingActivity.SCAN_MODE_OPPORTUNISTIC, mPrefs.getInt("prefScanMode", 0));
		assertEquals(BluetoothLESettingActivity.ADVERTISE_MODE_LOW_LATENCY, mPrefs.getInt("prefAdvMode", 0));
		assertEquals(BluetoothLESettingActivity.ADVERTISE_TX_POWER_MEDIUM, mPrefs.getInt("prefAdvTxPower", 0));
		assertEquals(60000, mPrefs.getInt("prefAdvTimeOut", 0));

		activity = Robolectric.buildActivity(BluetoothLESettingActivity.class).setup().get();
		assertEquals(3, spinner(activity, R.id.bluetooth_le_scan_setting_spinner_scanmode).getSelectedItemPosition());
		assertEquals("Opportunistic", spinner(activity, R.id.bluetooth_le_scan_setting_spinner_scanmode).getSelectedItem());
		assertEquals(2, spinner(activity, R.id.bluetooth_le_scan_setting_spinner_advmode).getSelectedItemPosition());
		assertEquals(1, spinner(activity, R.id.bluetooth_le_scan_setting_spinner_tx_power).getSelectedItemPosition());
		assertEquals("60000", timeout(activity).getText().toString());
	}

	@Test
	public void anEmptyTimeoutSavesTheDefault() {
		// commit writes at once, so the value is in place before setup reads it.
		mPrefs.edit().putInt("prefAdvTimeOut", 60000).commit();
		ActivityController<BluetoothLESettingActivity> controller = Robolectric.buildActivity(BluetoothLESettingActivity.class).setup();
		timeout(controller.get()).setText("");
		controller.pause();
		// The empty field does not keep the older 60000; the default is written in its place.
		assertEquals(180000, mPrefs.getInt("prefAdvTimeOut", 0));
	}
}
