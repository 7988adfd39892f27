/*
 * Checks the LE scan screen together with BluetoothStatusService, which setup starts before the
 * screen and which runs work on a looper of its own. The screen's toggles drive scanning and
 * advertising, and each test checks the outcome on the shadow scanner and advertiser, in the
 * BT_Log_Prefs flags, in the posted notifications and in the list rows. settle() must follow each
 * action, because the work passes between the main looper and the service's looper before its
 * effects show.
 */
package com.app.analyze.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.app.analyze.R;
import com.app.analyze.TestViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLEScanActivityTest {
	/**
	 * Address of the device the first test sees twice.
	 */
	private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
	private BluetoothAdapter mAdapter;
	private SharedPreferences mPrefs;
	/**
	 * The service and screen controllers are kept so that tests can send another start command or
	 * destroy either one.
	 */
	private ServiceController<BluetoothStatusService> mServiceController;
	private BluetoothStatusService mService;
	private ActivityController<BluetoothLEScanActivity> mScreen;
	private BluetoothLEScanActivity mActivity;

	@Before
	public void startServiceAndScreen() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(mAdapter).setEnabled(true);
		// A short name keeps the advertisement within its 31 bytes.
		mAdapter.setName("LE");
		mPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE);
		// The scan mode chosen on the settings screen.
		mPrefs.edit().putInt("prefScanMode", ScanSettings.SCAN_MODE_LOW_LATENCY).commit();

		// The service is started with this action; startCommand(0, 1) passes no flags and start ID
		// 1.
		mServiceController = Robolectric.buildService(BluetoothStatusService.class,
				new Intent("com.app.analyze.bluetooth.ACTION_APP_SERVICE_START_REQ"));
		mService = mServiceController.create().startCommand(0, 1).get();
		settle();
		// The service must have stored itself as running before any screen exists.
		assertTrue(mPrefs.getBoolean("prefServiceExcute", false));
		mScreen = Robolectric.buildActivity(BluetoothLEScanActivity.class).setup();
		mActivity = mScreen.get();
	}

	/** LocalBroadcastManager outlives a test: a service left running would answer the next one. */
	@After
	public void stopService() {
		// A test that destroyed the service itself leaves this flag false, so the service is not
		// destroyed twice.
		if (mPrefs.getBoolean("prefServiceExcute", false)) {
			mServiceController.destroy();
		}
	}

	private Looper serviceLooper() {
		// Read by reflection from the service's mServiceLooper field.
		return ReflectionHelpers.getField(mService, "mServiceLooper");
	}

	/** Lets the main looper and the service's thread finish what they were handed. */
	private void settle() {
		// Five rounds let work hop between the two loopers up to five times, each hop idled on the
		// side where it lands; the last main idle delivers whatever the service posted in the
		// final round.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper();
			shadowOf(serviceLooper()).idle();
		}
		ShadowLooper.idleMainLooper();
	}

	private ShadowBluetoothLeScanner scanner() {
		return shadowOf(mAdapter.getBluetoothLeScanner());
	}

	/** An advertisement with manufacturer data 0x1d and the name, if one is given. */
	private static ScanResult result(String address, String name, int rssi) {
		// Sized to exactly the bytes written below: for "Tag1" that is 3 + 4 + 2 + 4 = 13, and i
		// ends at the array's length.
		byte[] adv = new byte[3 + 4 + (name == null ? 0 : 2 + name.length())];
		int i = 0;
		adv[i++] = 2; adv[i++] = 0x01; adv[i++] = 0x06;
		adv[i++] = 3; adv[i++] = (byte) 0xFF; adv[i++] = 0x1d; adv[i++] = 0x00;
		if (name != null) {
			adv[i++] = (byte) (name.length() + 1); adv[i++] = 0x09;
			// Each char is cast to a single byte, so names are expected to be ASCII.
			for (char c : name.toCharArray()) adv[i++] = (byte) c;
		}
		// Timestamped with the current elapsed-realtime clock, in nanoseconds.
		return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
				ScanRecord.parseFromBytes(adv), rssi, SystemClock.elapsedRealtimeNanos());
	}

	private List<View> rows() {
		return TestViews.rows((ListView) TestViews.listIn(mActivity.findViewById(R.id.bluetooth_le_scan_linearlayout_listview)));
	}

	private ToggleButton toggle(int id) {
		return (ToggleButton) mActivity.findViewById(id);
	}

	private int notifications() {
		// Counts the notifications currently posted; the tests expect one for each running scan or
		// advertisement.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void scanResultsBecomeRowsAndScanStops() {
		// Queued on the shadow scanner before the scan starts; the test expects it as the only row
		// once scanning runs.
		scanner().addScanResult(result(ADDRESS, "Tag1", -60));
		toggle(R.id.bluetooth_le_scan_togglebutton_scan).performClick();
		settle();

		// The first active scan carries the scan mode saved in setup and a filter for the
		// manufacturer ID that result() writes.
		ShadowBluetoothLeScanner.ScanParams scan = scanner().getActiveScans().get(0);
		assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scan.scanSettings().getScanMode());
		assertEquals(0x1d, scan.scanFilters().get(0).getManufacturerId());
		assertTrue(toggle(R.id.bluetooth_le_scan_togglebutton_scan).isChecked());
		assertTrue(mPrefs.getBoolean("prefScanExcute", false));
		assertEquals(1, notifications());

		List<View> rows = rows();
		assertEquals(1, rows.size());
		assertTrue(TestViews.texts(rows.get(0)).startsWith("Tag1 | Addr : +" + ADDRESS + " | Last Seen : 20"));
		// The expected 40 here and 70 below are each 100 plus the RSSI given, -60 and -30.
		assertEquals(40, ((ProgressBar) rows.get(0).findViewById(R.id.bluetooth_le_scan_listview_progressbar)).getProgress());

		// The device is seen again, nearer: its row is updated, not repeated.
		ScanCallback callback = scanner().getScanCallbacks().iterator().next();
		// The registered callback is called directly to report a later sighting of the same
		// address.
		callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(ADDRESS, "Tag1", -30));
		settle();
		rows = rows();
		assertEquals(1, rows.size());
		assertEquals(70, ((ProgressBar) rows.get(0).findViewById(R.id.bluetooth_le_scan_listview_progressbar)).getProgress());

		// A device that advertises no name, then another one.
		callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result("AA:BB:CC:DD:EE:02", null, -70));
		callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result("AA:BB:CC:DD:EE:03", "Tag3", -70));
		settle();
		// The unnamed device still gets a row: three distinct addresses give three rows.
		assertEquals(3, rows().size());

		toggle(R.id.bluetooth_le_scan_togglebutton_scan).performClick();
		settle();
		assertTrue(scanner().getActiveScans().isEmpty());
		assertFalse(toggle(R.id.bluetooth_le_scan_togglebutton_scan).isChecked());
		// The default true makes this pass only if the flag was written false, not merely left
		// absent.
		assertFalse(mPrefs.getBoolean("prefScanExcute", true));
		assertEquals(0, notifications());
	}

	@Test
	public void advertisingAndBluetoothOffStopsBoth() {
		toggle(R.id.bluetooth_le_scan_togglebutton_scan).performClick();
		toggle(R.id.bluetooth_le_scan_togglebutton_adv).performClick();
		settle();
		assertEquals(1, shadowOf(mAdapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
		assertTrue(toggle(R.id.bluetooth_le_scan_togglebutton_adv).isChecked());
		assertTrue(toggle(R.id.bluetooth_le_scan_togglebutton_scan).isChecked());
		assertEquals(2, notifications());
		// The running count covers scanning and advertising together, 2 here.
		assertEquals(2, mPrefs.getInt("prefNumberofRunningFunction", 0));

		// Always-available scanning is cleared first so that disabling turns LE off as well.
		shadowOf(mAdapter).setBleScanAlwaysAvailable(false);
		mAdapter.disable();
		// The screen learns of the disable from this broadcast; both toggles must drop.
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		settle();
		assertFalse(toggle(R.id.bluetooth_le_scan_togglebutton_adv).isChecked());
		assertFalse(toggle(R.id.bluetooth_le_scan_togglebutton_scan).isChecked());
		assertFalse(mPrefs.getBoolean("prefScanExcute", true));
		assertFalse(mPrefs.getBoolean("prefAdvExcute", true));
		assertEquals(0, notifications());

		mActivity.findViewById(R.id.bluetooth_le_scan_button_setting).performClick();
		assertEquals(BluetoothLESettingActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The stored advertise flag, false when absent.
	 */
	private boolean advertising() {
		return mPrefs.getBoolean("prefAdvExcute", false);
	}

	private void advertise() {
		toggle(R.id.bluetooth_le_scan_togglebutton_adv).performClick();
		settle();
	}

	private void assertAdvertisingEnded() {
		assertFalse(toggle(R.id.bluetooth_le_scan_togglebutton_adv).isChecked());
		assertFalse(advertising());
		// The default -1 makes a missing count fail; the count must be stored as 0.
		assertEquals(0, mPrefs.getInt("prefNumberofRunningFunction", -1));
		assertEquals(0, notifications());
	}

	@Test
	public void anAdvertisementEndsByTimeoutBluetoothOffOrAFailedStart() {
		advertise();
		assertTrue(advertising());
		// 180000 ms, three minutes of service-looper time, must be enough for the advertisement to
		// time out; settle() then passes the result to the screen.
		shadowOf(serviceLooper()).idleFor(Duration.ofMillis(180000));
		settle();
		assertAdvertisingEnded();

		// Advertising alone, then Bluetooth goes off.
		advertise();
		assertTrue(advertising());
		// As before, always-available scanning is cleared so that disabling turns LE off too.
		shadowOf(mAdapter).setBleScanAlwaysAvailable(false);
		mAdapter.disable();
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		settle();
		assertAdvertisingEnded();

		// A name too long for the advertisement's 31 bytes.
		mAdapter.enable();
		// This name is 32 characters, past the 31 bytes before anything else in the advertisement
		// is counted.
		mAdapter.setName("A name far too long to advertise");
		advertise();
		// The failed start must undo everything a successful one sets, and report the failure in a
		// toast.
		assertAdvertisingEnded();
		assertEquals("Failed to Start BLE Advertise", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRepeatedStartKeepsTheScanAndStoppingTheServiceEndsBoth() {
		toggle(R.id.bluetooth_le_scan_togglebutton_scan).performClick();
		advertise();
		// A second start command, ID 2, arrives while both functions run; the flags and the count
		// must stay, and the scanner must still hold one scan, not two.
		mServiceController.startCommand(0, 2);
		settle();
		assertTrue(mPrefs.getBoolean("prefScanExcute", false));
		assertEquals(2, mPrefs.getInt("prefNumberofRunningFunction", 0));
		assertEquals(1, scanner().getActiveScans().size());

		// Destroying the service must end both the scan and the advertisement and write its
		// running flag false, which also makes @After skip a second destroy.
		mServiceController.destroy();
		ShadowLooper.idleMainLooper();
		assertTrue(scanner().getActiveScans().isEmpty());
		assertEquals(0, shadowOf(mAdapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
		assertFalse(mPrefs.getBoolean("prefServiceExcute", true));
	}

	@Test
	public void theScreenClosesWithItsDialogAndOpensWithoutAnAdapter() {
		toggle(R.id.bluetooth_le_scan_togglebutton_scan).performClick();
		// The dialog opened by the scan toggle shows once main-thread work has run.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		mScreen.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		// mTimer is read directly; destroying the screen must leave it null.
		assertNull(mActivity.mTimer);

		// With no Bluetooth support reported, a fresh screen must get through its whole lifecycle
		// without throwing; nothing else is asserted.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Robolectric.buildActivity(BluetoothLEScanActivity.class).setup().pause().stop().destroy();
	}
}
