/*
 * Checks the classic Bluetooth status screen against a Robolectric adapter seeded in setup. The
 * screen's rows, read as "label | value" strings through TestViews, must match the adapter and
 * must follow a state-change broadcast. Its buttons must ask for discoverable mode, switch
 * Bluetooth off, and ask to enable it while it is off. Each test builds a fresh screen, so only
 * the adapter's state carries over from setup.
 */
package com.app.analyze.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.app.analyze.R;
import com.app.analyze.TestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClassicActivityTest {
	private BluetoothAdapter mAdapter;

	@Before
	public void adapter() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(mAdapter).setEnabled(true);
		shadowOf(mAdapter).setAddress("00:11:22:AA:BB:CC");
		mAdapter.setName("Analyzer");
		// Headset and A2DP get different connection states so that each profile's row is checked
		// against its own value; PAN is left unset.
		shadowOf(mAdapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		shadowOf(mAdapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_DISCONNECTING);
	}

	private List<String> rows(BluetoothClassicActivity activity) {
		return TestViews.rows((ExpandableListView) TestViews.listIn(
				activity.findViewById(R.id.bluetooth_br_edr_linearlayout_listview)));
	}

	@Test
	public void rowsFollowTheAdapterAndItsStateBroadcasts() {
		BluetoothClassicActivity activity = Robolectric.buildActivity(BluetoothClassicActivity.class).setup().get();
		List<String> rows = rows(activity);
		// The full row list is the failure message, so a missing row shows what was there instead.
		assertTrue(rows.toString(), rows.contains("BT Enabled | On"));
		assertTrue(rows.contains("BT State | STATE_ON"));
		assertTrue(rows.contains("Local Name | Analyzer"));
		assertTrue(rows.contains("Local Address | 00:11:22:AA:BB:CC"));
		assertTrue(rows.contains("Connection State | DISCONNECTED"));
		assertTrue(rows.contains("Headset Conn. State | CONNECTED"));
		assertTrue(rows.contains("A2dp Conn. State | DISCONNECTING"));
		// A profile in no state is not listed.
		assertFalse(rows.toString().contains("Pan Conn. State"));

		shadowOf(mAdapter).setEnabled(false);
		// The screen is expected to re-read the adapter after this broadcast; idling the main
		// looper delivers it.
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		ShadowLooper.idleMainLooper();
		// The rows are rendered again here; the earlier list still holds the old texts.
		rows = rows(activity);
		assertTrue(rows.contains("BT Enabled | Off"));
		assertTrue(rows.contains("BT State | STATE_OFF"));
		// The address shows only while Bluetooth is on.
		assertTrue(rows.contains("Local Address |    -   "));
	}

	@Test
	public void switchAndDiscoverableButtons() {
		BluetoothClassicActivity activity = Robolectric.buildActivity(BluetoothClassicActivity.class).setup().get();
		activity.findViewById(R.id.bluetooth_br_edr_button_bluetooth_discoverable).performClick();
		// This request goes through the plain started-activity queue, while the enable request
		// further down is read from the for-result queue.
		Intent discoverable = shadowOf(activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		// The expected 120 is the discoverable time in seconds. The default 0 makes a missing
		// extra fail.
		assertEquals(120, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

		activity.findViewById(R.id.bluetooth_br_edr_button_bluetooth).performClick();
		// With Bluetooth on, the switch turns it off directly and opens no request screen.
		assertFalse(mAdapter.isEnabled());
		assertEquals("Success to turn Bluetooth off", ShadowToast.getTextOfLatestToast());

		// While Bluetooth is off the discoverable button asks for nothing, and the switch asks to
		// enable.
		activity.findViewById(R.id.bluetooth_br_edr_button_bluetooth_discoverable).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.bluetooth_br_edr_button_bluetooth).performClick();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}
}
