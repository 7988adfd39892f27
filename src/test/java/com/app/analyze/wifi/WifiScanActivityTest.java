/*
 * Drives the Wi-Fi scan screen under Robolectric with a shadowed WifiManager, turned on and set to
 * report 5 GHz support before each screen is built. refresh feeds scan results and takes the
 * screen through a scan button click and the results broadcast, and tap opens the access point
 * dialog for a list row, so each test checks the adapter info list, the scan list or the dialog
 * the screen builds from them. The connected-AP test also supplies connection and DHCP info and
 * signals it through the supplicant state broadcast.
 */
package com.app.analyze.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.analyze.R;
import com.app.analyze.TestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiScanActivityTest {
	private WifiManager mWifiManager;
	private WifiScanActivity mActivity;

	@Before
	public void wifiOn() {
		mWifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		mWifiManager.setWifiEnabled(true);
		// Set before the activity is built, because the adapter info list checked below is already
		// filled once setup returns.
		shadowOf(mWifiManager).setIs5GHzBandSupported(true);
		mActivity = Robolectric.buildActivity(WifiScanActivity.class).setup().get();
	}

	private static ScanResult ap(String ssid, String bssid, int level, int frequency, int width) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		// Every AP gets the same capabilities, so the rows differ only in SSID and frequency.
		result.capabilities = "[WPA2-PSK-CCMP][ESS]";
		result.level = level;
		result.frequency = frequency;
		result.channelWidth = width;
		return result;
	}

	private ListView scanList() {
		return TestViews.listIn(mActivity.findViewById(R.id.wifi_scan_linearlayout_listview));
	}

	private void refresh(ScanResult... results) {
		// Results must be in place before the broadcast, since the screen reads them when it
		// receives it; each idle lets the click, and then the receiver, finish.
		shadowOf(mWifiManager).setScanResults(Arrays.asList(results));
		mActivity.findViewById(R.id.wifi_scan_button_scan).performClick();
		ShadowLooper.idleMainLooper();
		mActivity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ShadowLooper.idleMainLooper();
	}

	private Dialog tap(int position) {
		// The open dialog scans again for each result of its AP; with no results the scan ends.
		shadowOf(mWifiManager).setScanResults(Collections.<ScanResult>emptyList());
		// The position indexes the list as shown, which is sorted by signal, not by the order the
		// results were given in.
		scanList().performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void adapterInfoListsEveryCapability() {
		List<String> rows = TestViews.rows((ExpandableListView) TestViews.listIn(
				mActivity.findViewById(R.id.wifi_scan_linearlayout_explistview)));
		assertEquals("Wi-Fi Adapter Info", rows.get(0));
		// One heading row plus fourteen capability rows; features the shadow was not told about
		// read "No".
		assertEquals(15, rows.size());
		assertEquals("Dual Band Support : Yes", rows.get(1));
		assertEquals("5GHz Band Support : Yes", rows.get(2));
		assertTrue(rows.contains("Additional Station Support : No"));
		assertTrue(rows.contains("NAN Support : No"));
		assertTrue(rows.contains("Wifi Scanner Support : No"));
	}

	@Test
	public void refreshListsStrongestFirstAndTapOpensTheApDialog() {
		refresh(ap("Weak", "00:00:00:00:00:01", -90, 2412, ScanResult.CHANNEL_WIDTH_20MHZ),
				ap("Strong", "00:00:00:00:00:02", -50, 5180, ScanResult.CHANNEL_WIDTH_80MHZ),
				ap("Middle", "00:00:00:00:00:03", -70, 2437, ScanResult.CHANNEL_WIDTH_40MHZ));
		assertEquals("3 Ap's", ((TextView) mActivity.findViewById(R.id.wifi_scan_textview_scanresults)).getText().toString());
		List<View> rows = TestViews.rows(scanList());
		// Rows come out by level, strongest first: -50, then -70, then -90.
		assertEquals("Strong | 5180 | [WPA2-PSK-CCMP][ESS]", TestViews.texts(rows.get(0)));
		assertEquals("Middle | 2437 | [WPA2-PSK-CCMP][ESS]", TestViews.texts(rows.get(1)));
		assertEquals("Weak | 2412 | [WPA2-PSK-CCMP][ESS]", TestViews.texts(rows.get(2)));
		// The strongest AP, at -50, gets the fifth signal icon and the weakest, at -90, the first.
		assertEquals(R.drawable.wifi_scan_signal5, shadowOf(((ImageView) rows.get(0)
				.findViewById(R.id.wifi_scan_listview_imageview)).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.wifi_scan_signal1, shadowOf(((ImageView) rows.get(2)
				.findViewById(R.id.wifi_scan_listview_imageview)).getBackground()).getCreatedFromResId());

		Dialog dialog = tap(0);
		assertTrue(dialog.isShowing());
		assertEquals("Strong", text(dialog, R.id.wifi_scan_dialog_textview_ssid));
		// 5180 MHz is shown as channel 36, and CHANNEL_WIDTH_80MHZ as 80 Mhz.
		assertEquals("MAC address : 00:00:00:00:00:02\nFrequency : 5180\nChannel : 36\n"
				+ "Channel bandwidth : 80 Mhz\nCapabilities : [WPA2-PSK-CCMP][ESS]\n",
				text(dialog, R.id.wifi_scan_dialog_textview_apinfo));
		assertEquals("Signal strength : -50", text(dialog, R.id.wifi_scan_dialog_textview_rssi));
		// At -50 the signal bar is expected at 80.
		assertEquals(80, ((ProgressBar) dialog.findViewById(R.id.wifi_scan_dialog_progressbar)).getProgress());
	}

	@Test
	public void theConnectedApDialogAddsLinkAndDhcpDetails() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// This BSSID matches the "Home" AP below, which makes it the connected one.
		shadowOf(info).setBSSID("00:00:00:00:00:03");
		shadowOf(info).setLinkSpeed(54);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.10"));
		shadowOf(mWifiManager).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0A01A8C0;
		dhcp.gateway = 0x0101A8C0;
		dhcp.netmask = 0x00FFFFFF;
		dhcp.leaseDuration = 3600;
		shadowOf(mWifiManager).setDhcpInfo(dhcp);
		// Sent before refresh, whose looper idles let the screen take up the connection info.
		mActivity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		refresh(ap("Other", "00:00:00:00:00:01", -60, 2412, ScanResult.CHANNEL_WIDTH_20MHZ),
				ap("Home", "00:00:00:00:00:03", -65, 2437, ScanResult.CHANNEL_WIDTH_20MHZ));

		// Home, at -65, sorts below Other, at -60, so it is row 1.
		Dialog dialog = tap(1);
		assertEquals("Home", text(dialog, R.id.wifi_scan_dialog_textview_ssid));
		String network = text(dialog, R.id.wifi_scan_dialog_connected_textview_networkinfo);
		assertTrue(network, network.startsWith("Link speed : 54 Mbps\nBSSID : 00:00:00:00:00:03\nIP address : 192.168.1.10\n"));
		String dhcpText = text(dialog, R.id.wifi_scan_dialog_connected_textview_dhcinfo);
		assertTrue(dhcpText, dhcpText.startsWith("IP address : 192.168.1.10\nServer address : 0.0.0.0\nGateway : 192.168.1.1\nNetmask : 255.255.255.0\n"));
		assertTrue(dhcpText.endsWith("Lease time : 3600\n"));
		// 2437 MHz is shown as channel 6.
		assertTrue(text(dialog, R.id.wifi_scan_dialog_textview_apinfo).contains("Channel : 6\n"));

		// Another AP is not the connected one.
		assertEquals(null, tap(0).findViewById(R.id.wifi_scan_dialog_connected_textview_networkinfo));

		// The device leaves the AP; the BSSID stored before still marks it.
		shadowOf(info).setBSSID(null);
		mActivity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		ShadowLooper.idleMainLooper();
		// The link info is read anew, so the cleared BSSID now shows as None.
		network = text(tap(1), R.id.wifi_scan_dialog_connected_textview_networkinfo);
		assertTrue(network, network.contains("BSSID : None\n"));
	}
}
