package com.app.analyze.bluetooth;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Robolectric's adapter, with the BLE-only switch of a device: enableBLE and disableBLE turn the
 * LE state on and off while classic Bluetooth is off.
 */
@Implements(BluetoothAdapter.class)
public class BleSwitchingAdapterShadow extends ShadowBluetoothAdapter {
	@Implementation
	protected boolean enableBLE() {
		setBleScanAlwaysAvailable(true);
		return true;
	}

	@Implementation
	protected boolean disableBLE() {
		setBleScanAlwaysAvailable(false);
		return true;
	}
}
