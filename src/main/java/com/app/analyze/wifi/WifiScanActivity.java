/*
 * Shows the device's Wi-Fi adapter capabilities and a list of nearby access points sorted by
 * signal, and lets the user turn Wi-Fi on or off and rescan. Button clicks post message codes to
 * the static handler, which passes them through a weak reference to handleMessage; that method
 * switches the radio or starts a scan behind a spinner. A broadcast receiver is registered in
 * onCreate and removed in onDestroy. It reacts to Wi-Fi state, supplicant and scan-result
 * broadcasts, rebuilds the list and refreshes both adapters. Tapping an access point opens a
 * detail dialog, and the receiver keeps its signal readout current by chaining scans while the
 * dialog is open.
 */
package com.app.analyze.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.analyze.Common;
import com.app.analyze.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiScanActivity extends Activity implements View.OnClickListener  {
	private static final String TAG = "BnYLab:wifi";
	/**
	 * Codes 10 to 40 are handler message codes and 50 to 70 are dialog ids for displayDialog, so
	 * the two sets never collide.
	 */
	public static final int REFRESH = 30;
	public static final int WIFI_ON = 10;
	public static final int WIFI_OFF = 20;
	private static final int SCAN_COMPLETED = 40;
	private static final int DLG_SCAN_PROGRESS = 50;
	private static final int DLG_AP_INFO = 60;
	private static final int DLG_AP_INFO_CONNECTED = 70;
	
	
	/**
	 * Latest raw scan results, sorted strongest first by the receiver. List positions from
	 * mListView index into it directly because mScanList is built from it in the same order. It is
	 * null until the first results arrive, or after getScanResults throws.
	 */
	List<ScanResult> scanList = null;
	/**
	 * BSSID the supplicant last reported, used to choose the connected-AP dialog. It is only
	 * overwritten with a usable value; see setConnectedBSSID.
	 */
	private String connectedBSSID = null;
	/**
	 * BSSID of the AP whose dialog was last opened, set inside getAPInfo. The receiver matches
	 * later scan results against it to refresh the open dialog.
	 */
	private String mSelectedBSSID = null;
	private ListView mListView;
	
	private ExpandableListView mExpListView;
	
	private LinearLayout mLayout;
	private LinearLayout mLinearLayout_ListView;
	private LinearLayout mLinearLayout_ExpListView;
	private ScanResultAdapter mAdapter_ScanResult;
	private WifiInfoAdapter mAdapter_WifiInfo;
	/**
	 * Rows shown by mListView. It is cleared and refilled on each scan-results broadcast, in the
	 * sorted order of scanList.
	 */
	private ArrayList<WifiStatusItem> mScanList;
	private ArrayList<String> mWifiInfoList;
	private TextView mTextWifiEnabled;
	private TextView mTextView_WifiScan;
	private WifiManager mWifiManager;
	/**
	 * Assumed radio state. The switch button flips it at once and WIFI_STATE_CHANGED broadcasts
	 * correct it. It gates refresh and picks the icon in updateComponent.
	 */
	private boolean mWifi_Flag;
	private Context mContext;
	private ImageView mButton_Wifi_Switch;
	private ImageView mButton_Refresh;
	private WifiStateReceiver mWifiStateReceiver;
	
	
	private ProgressDialog mProgress;
	private Dialog mDialog;
	private TextView mApInfo;
	private TextView mNetworkInfo;
	private TextView mDhcpInfo;
	/**
	 * Signal views of the most recently built AP dialog. getAPInfo writes to them, so they must be
	 * looked up before it runs, and the receiver updates them after later scans.
	 */
	private TextView mTextRSSI;
	private ProgressBar mSignalBar;
	
	
	/**
	 * Static, so clicks and the receiver post to the same handler. Each onCreate replaces it with
	 * a bridge to the new activity.
	 */
	public static Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new HandlerBridge(this);
		mWifiStateReceiver = new WifiStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Paired with unregisterReceiver in onDestroy. A receiver registered this way runs on the
		// main thread, so it can touch views directly.
		registerReceiver(mWifiStateReceiver, intentFilter);

		mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager != null) {
			// If the service is missing, the flag stays false and the screen starts in the
			// disabled state.
			mWifi_Flag = mWifiManager.isWifiEnabled();
		}
		
		initComponent();
	}
	
	private void initComponent() {
		mLayout = (LinearLayout)View.inflate(this, R.layout.wifi_scan_main_layout, null);
		mTextWifiEnabled = (TextView)mLayout.findViewById(R.id.wifi_scan_enabled_text);
		mButton_Refresh = (ImageView)mLayout.findViewById(R.id.wifi_scan_button_scan);
		mButton_Refresh.setBackgroundResource(R.drawable.wifi_scan_scanning_selector);
		mButton_Refresh.setOnClickListener(this);
		mButton_Wifi_Switch = (ImageView)mLayout.findViewById(R.id.wifi_scan_button_wifi);
		mButton_Wifi_Switch.setOnClickListener(this);
		mTextView_WifiScan = (TextView)mLayout.findViewById(R.id.wifi_scan_textview_scanresults);
		mLinearLayout_ListView = (LinearLayout)mLayout.findViewById(R.id.wifi_scan_linearlayout_listview);
		mLinearLayout_ExpListView = (LinearLayout)mLayout.findViewById(R.id.wifi_scan_linearlayout_explistview);
		
		mScanList = new ArrayList<WifiStatusItem>();
		mWifiInfoList = new ArrayList<String>();
		
		// Fills mWifiInfoList before the adapter is built on it. The list is never refilled, so
		// the capability rows stay fixed for the activity's life.
		setWifiAdapterInfo();
		
		mAdapter_WifiInfo = new WifiInfoAdapter(this, "Wi-Fi Adapter Info", mWifiInfoList);
		
		mExpListView = new ExpandableListView(this);
		mExpListView.setAdapter(mAdapter_WifiInfo);
		mExpListView.setGroupIndicator(null);
		mLinearLayout_ExpListView.addView(mExpListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mAdapter_ScanResult = new ScanResultAdapter(this, mScanList);
		mListView = new ListView(this);
		// Opaque light grey divider, 3 pixels high.
		mListView.setDivider(new ColorDrawable(0xFFDCDCDC));
		mListView.setDividerHeight(3);
		mListView.setAdapter(mAdapter_ScanResult);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A connected AP gets the larger dialog with link, network and DHCP details; any
				// other AP gets only scan details.
				if (isConnectedToThisAP(position))
				{
					displayDialog(DLG_AP_INFO_CONNECTED, position);
				}
				else
				{
					displayDialog(DLG_AP_INFO, position);
				}
			}
		});
		mLinearLayout_ListView.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		setContentView(mLayout);
	}
	
	/**
	 * Returns an empty string when no scan has completed yet, so the dialog title is blank instead
	 * of failing.
	 */
	private String getSSIDfromScanResult(int position){
		
		if(scanList != null)
			return scanList.get(position).SSID;
		else
			return "";
		
	}
	
	/**
	 * True only when a connected BSSID is known and equals the tapped result's BSSID exactly. The
	 * comparison is case-sensitive.
	 */
	private boolean isConnectedToThisAP(int position){
		
		String connectedBssid = getConnectedBSSID();
		
		if(scanList != null && connectedBssid != null && scanList.get(position).BSSID.equals(connectedBssid)){
			return true;
		}
		
		return false;
		
	}
	
	private String getConnectedBSSID(){
		return connectedBSSID;
	}
	
	/**
	 * A null BSSID or the all-zero address string is ignored, so the last accepted value stays
	 * until another BSSID is reported.
	 */
	private void setConnectedBSSID(String bssid){
		
		if(bssid != null && !bssid.equals("00:00:00:00:00:00")){
			connectedBSSID = bssid;
			Log.e(TAG, "setConnectedBSSID to " + connectedBSSID);
		}
		
	}
	
	
	/**
	 * Maps a frequency in MHz to a channel number with a linear formula for each band, using
	 * integer division, and returns 0 when no branch matches. For example, 2412 gives
	 * (2412-2407)/5 = 1, 2484 is the fixed case 14, 4920 gives (4920-4000)/5 = 184, 5180 gives
	 * (5180-5000)/5 = 36, and 58320 gives (58320-56160)/2160 = 1.
	 */
	private int frequency_to_channel(int freq) {
	    int channel = 0;
	 
	    if (freq == 2484)
	        channel = 14;
	    else if (freq < 2484)
	        channel = (freq - 2407) / 5;
	    else if (freq >= 4910 && freq <= 4980)
	        channel = (freq - 4000) / 5;
	    else if (freq <= 45000)
	        channel = (freq - 5000) / 5;
	    else if (freq >= 58320 && freq <= 64800)
	        channel = (freq - 56160) / 2160;
	    return channel;
	}
	
	private void setSelectedBSSID(String bssid){
		
		mSelectedBSSID = bssid;
		
	}
	
	private String getSelectedBSSID(){
		
		return mSelectedBSSID;
		
	}
	
	/**
	 * Builds the multi-line text for an AP dialog and, as side effects, records the AP's BSSID as
	 * the selected one and fills the signal views. Because of this, mTextRSSI and mSignalBar must
	 * already point at the dialog's views. Frequency, channel and bandwidth appear only when
	 * getSDKVer is above the version codes named in the checks.
	 */
	private String getAPInfo(int position){
		
		String apInfo = "";
		String temp;
		
		if(scanList != null){
			ScanResult result = scanList.get(position);
			
			//BSSID
			temp = result.BSSID;
			setSelectedBSSID(temp);
			apInfo = apInfo + "MAC address : " + temp + "\n";
			
			if(Common.getSDKVer() > Build.VERSION_CODES.KITKAT_WATCH){
				//Frequency
				int freq = result.frequency;
				temp = String.valueOf(freq);
				apInfo = apInfo + "Frequency : " + temp + "\n";
				
				//Frequency -> Channel
				temp = String.valueOf(frequency_to_channel(freq));
				apInfo = apInfo + "Channel : " + temp + "\n";
			}
			
			if(Common.getSDKVer() > Build.VERSION_CODES.LOLLIPOP_MR1){
				//Channel bandwidth
				switch (result.channelWidth){
				case ScanResult.CHANNEL_WIDTH_20MHZ:
					temp = "20 Mhz";
					break;    
				case ScanResult.CHANNEL_WIDTH_40MHZ: 
					temp = "40 Mhz";
					break;
				case ScanResult.CHANNEL_WIDTH_80MHZ:
					temp = "80 Mhz";
					break;
				case ScanResult.CHANNEL_WIDTH_160MHZ:
					temp ="160 Mhz";
					break; 
				case ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
					temp = "80+ Mhz";
					break;
				default:
					temp = "None";
					break;
				}
				apInfo = apInfo + "Channel bandwidth : " + temp + "\n";
			}
			
			//Capabilities
			temp = result.capabilities;
			apInfo = apInfo + "Capabilities : " + temp + "\n";
			
			//Signal strength
			mTextRSSI.setText("Signal strength : " + result.level);
			mSignalBar.setProgress(calWeightedLevel(result.level));
		}
		
		return apInfo;
		
	}
	
	/**
	 * Turns an RSSI in dBm into a progress value from 1 to 99, adding a different offset for each
	 * band. For example, -50 gives -50+130 = 80, -30 would give 100 and is clamped to 99, -60
	 * gives 60, -70 gives 30, -80 gives 10, and -95 gives -5, which is raised to 1.
	 */
	private int calWeightedLevel(int rssi)
	{
		int level = 0;
		
		if (rssi >= -55) //Good
		{
			level = rssi + 100 + 30;
			if (level >= 100)
				level = 99;
		}
		else if (rssi >= -66) //Fair
		{
			level = rssi + 100 + 20;
		}
		else if (rssi >= -77) //Weak
		{
			level = rssi + 100;
		}
		else //Bad
		{
			level = rssi + 100 - 10;
			if (level <= 0)
				level = 1;
		}
		
		return level;
	}
	
	/**
	 * Reads a fresh DhcpInfo for each field and formats addresses with Common.IpAddrFormat. The
	 * lease duration is printed as the raw number. Only the connected-AP dialog calls this.
	 */
	private String getDHCPInfo(){
		
		WifiManager wm;
		wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		String deviceDhcpInfo = "";
		String temp = "";
		
		//IP
		temp = Common.IpAddrFormat(wm.getDhcpInfo().ipAddress);
		deviceDhcpInfo = deviceDhcpInfo + "IP address : " + temp + "\n";
		
		//Server
		temp = Common.IpAddrFormat(wm.getDhcpInfo().serverAddress);
		deviceDhcpInfo = deviceDhcpInfo + "Server address : " + temp + "\n";
		
		//Gateway
		temp = Common.IpAddrFormat(wm.getDhcpInfo().gateway);
		deviceDhcpInfo = deviceDhcpInfo + "Gateway : " + temp + "\n";
		
		//Netmask
		temp = Common.IpAddrFormat(wm.getDhcpInfo().netmask);
		deviceDhcpInfo = deviceDhcpInfo + "Netmask : " + temp + "\n";
		
		//DNS1
		temp = Common.IpAddrFormat(wm.getDhcpInfo().dns1);
		deviceDhcpInfo = deviceDhcpInfo + "DNS1 : " + temp + "\n";
		
		//DNS2
		temp = Common.IpAddrFormat(wm.getDhcpInfo().dns2);
		deviceDhcpInfo = deviceDhcpInfo + "DNS2 : " + temp + "\n";
		
		//Lease
		temp = String.valueOf(wm.getDhcpInfo().leaseDuration);
		deviceDhcpInfo = deviceDhcpInfo + "Lease time : " + temp + "\n";
		
		return deviceDhcpInfo;
		
	}
	
	/**
	 * Describes the current connection, fetching a fresh WifiInfo for each line. The device MAC
	 * comes from Common.getWifiMacAddr, not from WifiInfo.
	 */
	private String getNetworkInfo(){
		
		WifiManager wm;
		wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);

		String networkInfoString = "";
		String temp = "";


		//Link speed
		temp = ((String.valueOf(wm.getConnectionInfo().getLinkSpeed())) + " Mbps");
		networkInfoString = networkInfoString + "Link speed : " + temp + "\n";
		
		//BSSID, none once the device has left the AP
		temp = wm.getConnectionInfo().getBSSID();
		temp = (temp != null) ? temp.toUpperCase() : "None";
		networkInfoString = networkInfoString + "BSSID : " + temp + "\n";
		
		//IP address
		temp = Common.IpAddrFormat(wm.getConnectionInfo().getIpAddress());
		networkInfoString = networkInfoString + "IP address : " + temp + "\n";
		
		//MAC address
		temp = Common.getWifiMacAddr();
		networkInfoString = networkInfoString + "MAC address : " + temp +"\n";
		
		//SSID hidden
		if (wm.getConnectionInfo().getHiddenSSID())
			temp = "Yes";
		else
			temp = "No";
		
		networkInfoString = networkInfoString + "SSID hidden : " + temp + "\n";
		
		return networkInfoString;
		
	}
	
	/**
	 * Appends one Yes/No line for each adapter capability. Each version check adds its own block,
	 * so newer SDK levels get more lines.
	 */
	private void setWifiAdapterInfo(){
		
		String isDualBandSupported = "";
		if (mWifiManager.is5GHzBandSupported()) isDualBandSupported = "Yes";
		else isDualBandSupported = "No";
		mWifiInfoList.add("Dual Band Support : " + isDualBandSupported);
		
		if (Common.getSDKVer() > Build.VERSION_CODES.KITKAT_WATCH)
		{
			String is5GHzBandSupported = "";
			if (mWifiManager.is5GHzBandSupported()) is5GHzBandSupported = "Yes";
			else is5GHzBandSupported = "No";
			
			mWifiInfoList.add("5GHz Band Support : " + is5GHzBandSupported);
			
			String isEnhancedPowerReportingSupported = "";
			if (mWifiManager.isEnhancedPowerReportingSupported()) isEnhancedPowerReportingSupported = "Yes";
			else isEnhancedPowerReportingSupported = "No";
			
			mWifiInfoList.add("Enhanced Power Reporting Support : " + isEnhancedPowerReportingSupported);
			
			String isP2pSupported = "";
			if (mWifiManager.isP2pSupported()) isP2pSupported = "Yes";
			else isP2pSupported = "No";
			
			mWifiInfoList.add("P2P Support : " + isP2pSupported);
			
			String isTdlsSupported = "";
			if (mWifiManager.isTdlsSupported()) isTdlsSupported = "Yes";
			else isTdlsSupported = "No";
			
			mWifiInfoList.add("TDLS Support : " + isTdlsSupported);
			
			String isPreferredNetworkOffloadSupported = "";
			if (mWifiManager.isPreferredNetworkOffloadSupported()) isPreferredNetworkOffloadSupported = "Yes";
			else isPreferredNetworkOffloadSupported = "No";
			
			mWifiInfoList.add("Preferred Network Offload Support : " + isPreferredNetworkOffloadSupported);
			
			String isDeviceToApRttSupported = "";
			if (mWifiManager.isDeviceToApRttSupported()) isDeviceToApRttSupported = "Yes";
			else isDeviceToApRttSupported = "No";
			
			mWifiInfoList.add("Device-to-Ap RTT Support : " + isDeviceToApRttSupported);
			
		}
		
		if (Common.getSDKVer() > Build.VERSION_CODES.LOLLIPOP)
		{
			String isDeviceToDeviceRttSupported = "";
			if (mWifiManager.isDeviceToDeviceRttSupported()) isDeviceToDeviceRttSupported = "Yes";
			else isDeviceToDeviceRttSupported = "No";
			
			mWifiInfoList.add("Device-to-Device RTT Support : " + isDeviceToDeviceRttSupported);
			
			String isAdditionalStaSupported = "";
			if (mWifiManager.isStaConcurrencyForLocalOnlyConnectionsSupported()) isAdditionalStaSupported = "Yes";
			else isAdditionalStaSupported = "No";
			
			mWifiInfoList.add("Additional Station Support : " + isAdditionalStaSupported);
			
			String isNanSupported = "";
			if (mWifiManager.isWifiAwareSupported()) isNanSupported = "Yes";
			else isNanSupported = "No";
			
			mWifiInfoList.add("NAN Support : " + isNanSupported);
			
			String isOffChannelTdlsSupported = "";
			if (mWifiManager.isOffChannelTdlsSupported()) isOffChannelTdlsSupported = "Yes";
			else isOffChannelTdlsSupported = "No";
			
			mWifiInfoList.add("Off-Channel Tdls Support : " + isOffChannelTdlsSupported);
			
			String isPasspointSupported = "";
			if (mWifiManager.isPasspointSupported()) isPasspointSupported = "Yes";
			else isPasspointSupported = "No";
			
			mWifiInfoList.add("Passpoint Support : " + isPasspointSupported);
			
			String isPortableHotspotSupported = "";
			if (mWifiManager.isPortableHotspotSupported()) isPortableHotspotSupported = "Yes";
			else isPortableHotspotSupported = "No";
			
			mWifiInfoList.add("Hotspot Support : " + isPortableHotspotSupported);
			
			String isWifiScannerSupported = "";
			if (mWifiManager.isWifiScannerSupported()) isWifiScannerSupported = "Yes";
			else isWifiScannerSupported = "No";
			
			mWifiInfoList.add("Wifi Scanner Support : " + isWifiScannerSupported);
		
		}
		
	}
	
	/**
	 * Makes the switch icon and label match mWifi_Flag. It runs at the start of every handled
	 * message and after each enabled or disabled broadcast.
	 */
	private void updateComponent(){
		
		if (mWifi_Flag)
		{
			mButton_Wifi_Switch.setBackgroundResource(R.drawable.wifi_scan_wifi_on_selector);
			mTextWifiEnabled.setText("Wi-Fi Enabled :");
		}
		else
		{
			mButton_Wifi_Switch.setBackgroundResource(R.drawable.wifi_scan_wifi_off_selector);
			mTextWifiEnabled.setText("Wi-Fi Disabled :");
		}
		
	}
	
	/**
	 * Shows the raw result count, for example "12 Ap's".
	 */
	private void updateScanResults(String text){
		
		mTextView_WifiScan.setText(text + " Ap's");
		
	}
	
	/**
	 * Only the scan spinner is handled. It cannot be cancelled, so it stays until SCAN_COMPLETED
	 * dismisses it or the activity is destroyed. Each call creates a new dialog and replaces
	 * mProgress.
	 */
	private void displayDialog(int id) {
		switch (id) 
		{
		case DLG_SCAN_PROGRESS:
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage("Scanning...");
			mProgress.setCancelable(false);
			mProgress.show();
			
			break;
		}
	}
	
	/**
	 * Both cases build mDialog again and rebind the shared view fields to the new layout before
	 * filling them. Each then requests a scan so the receiver can refresh the signal readout.
	 */
	private void displayDialog(int id, int position) {
		switch (id) 
		{
		case DLG_AP_INFO:
		{
			mDialog = new Dialog(this);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.wifi_scan_dialog_layout);

			mApInfo = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_textview_apinfo);
			mSignalBar = (ProgressBar) mDialog.findViewById(R.id.wifi_scan_dialog_progressbar);
			mTextRSSI = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_textview_rssi);
			
			TextView apName = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_textview_ssid);
			
			apName.setText(getSSIDfromScanResult(position));
			
			mApInfo.setText(getAPInfo(position));
			
			mDialog.show();
			
			// When this scan's results arrive, the receiver updates this dialog's signal if its
			// BSSID is still selected, then starts the next scan.
			mWifiManager.startScan();

			break;
		}
		case DLG_AP_INFO_CONNECTED:
		{
			mDialog = new Dialog(this);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.wifi_scan_dialog_connected_layout);

			mNetworkInfo = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_connected_textview_networkinfo);
			mApInfo = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_textview_apinfo);
			mDhcpInfo = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_connected_textview_dhcinfo);
			mTextRSSI = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_textview_rssi);
			mSignalBar = (ProgressBar) mDialog.findViewById(R.id.wifi_scan_dialog_progressbar);
			
			TextView apName = (TextView) mDialog.findViewById(R.id.wifi_scan_dialog_textview_ssid);
			
			apName.setText(getSSIDfromScanResult(position));
			mNetworkInfo.setText(getNetworkInfo());
			mApInfo.setText(getAPInfo(position));
			mDhcpInfo.setText(getDHCPInfo());
			
			mDialog.show();
			
			mWifiManager.startScan();
			
			break;
		}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mWifiStateReceiver);
		// An open progress or AP dialog closes with the screen.
		if (mProgress != null)
			mProgress.dismiss();
		if (mDialog != null)
			mDialog.dismiss();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wifi_scan_button_wifi:
			
			// The flag flips before the message is handled, so updateComponent in handleMessage
			// already shows the requested state. The later WIFI_STATE_CHANGED broadcast confirms
			// or reverts it.
			if (mWifi_Flag)
			{
				mWifi_Flag = false;
				mHandler.sendEmptyMessage(WIFI_OFF);
			}
			else
			{
				mWifi_Flag = true;
				mHandler.sendEmptyMessage(WIFI_ON);
			}
			
			break;
		case R.id.wifi_scan_button_scan:
			
			// A scan is requested only while Wi-Fi is believed to be on.
			if (mWifi_Flag)
				mHandler.sendEmptyMessage(REFRESH);
			
			break;
		}
	}
	
	/**
	 * Runs on the main thread through HandlerBridge. updateComponent first refreshes the switch
	 * for every message code, including ones not in the switch.
	 */
	private void handleMessage(Message msg) {
		
		updateComponent();
		
		switch (msg.what)
		{
		case WIFI_ON:
			mWifiManager.setWifiEnabled(true);
			// After enabling, the spinner waits for a scan-results broadcast to dismiss it.
			displayDialog(DLG_SCAN_PROGRESS);
			break;
		case WIFI_OFF:
			mWifiManager.setWifiEnabled(false);
			break;
		case REFRESH:
			
			// A refused or throttled request brings no results, so only an accepted scan waits
			// behind the progress dialog.
			if (mWifiManager.startScan())
				displayDialog(DLG_SCAN_PROGRESS);
			
			break;
		case SCAN_COMPLETED:
			
			if (mProgress != null)
				mProgress.dismiss();
			
			break;
		}
	}
	
	private static View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			
			switch (view.getId()) {
			
			default:
				break;

			}
			
		}
	};
	
	/**
	 * Holds the activity weakly so a pending message does not keep it alive. A message that
	 * arrives after the activity is gone is dropped.
	 */
	static class HandlerBridge extends Handler {
		private final WeakReference<WifiScanActivity> mActivity;
		HandlerBridge(WifiScanActivity activity) {
			mActivity = new WeakReference<WifiScanActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			WifiScanActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Called at the end of every broadcast the receiver handles, whether or not the data changed.
	 */
	void notifyDataSetChangedtoAdapters(){
		mAdapter_WifiInfo.notifyDataSetChanged();
		mAdapter_ScanResult.notifyDataSetChanged();
	}
	
	/**
	 * Inner, non-static receiver: it reads and writes the activity's fields directly.
	 */
	class WifiStateReceiver extends BroadcastReceiver {
		
		NetworkInfo netInfo = null;
		WifiInfo wInfo = null;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())) {

				// Scans only when the radio is actually on.
				if (mWifiManager.isWifiEnabled())
					mWifiManager.startScan();
				
			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {

				// Reads the BSSID from WifiManager rather than the intent; setConnectedBSSID then
				// filters out null and the all-zero address.
				setConnectedBSSID(mWifiManager.getConnectionInfo().getBSSID());
				
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				
				netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				
				// -1 marks a missing extra. Transitional states such as enabling or disabling fall
				// through the switch and change nothing.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
				if (wifiState != -1)
				{
					switch (wifiState)
					{
					case WifiManager.WIFI_STATE_DISABLED:
						Toast.makeText(mContext, "Wifi turned off", Toast.LENGTH_SHORT).show();
						mWifi_Flag = false;
						updateComponent();
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						Toast.makeText(mContext, "Wifi turned on", Toast.LENGTH_SHORT).show();
						mWifi_Flag = true;
						updateComponent();
						break;
					}
				}
					
			} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				// Posted before the results are read, so the spinner is dismissed on a later
				// handler turn even if getScanResults throws.
				mHandler.sendEmptyMessage(SCAN_COMPLETED);
				
				try {
					// Any exception, such as a SecurityException, sets scanList to null and leaves
					// mScanList and the count label as they were.
					scanList = mWifiManager.getScanResults();
				} catch (Exception e) {
					scanList = null;
				}
				
				if (scanList != null)
				{
					mScanList.clear();
					updateScanResults(scanList.size()+"");
					
					if (!scanList.isEmpty())
					{
						Comparator<ScanResult> comparator = new Comparator<ScanResult>() {
							@Override
							public int compare(ScanResult result0, ScanResult result1) {
								// Orders by level descending, so -40 comes before -70. Equal
								// levels keep their order because Collections.sort is stable.
								return result0.level > result1.level ? -1 : result0.level == result1.level ? 0 : 1;
							}
						};
						
						Collections.sort(scanList, comparator);
						
						ScanResult result = null;
						
						for(int i=0; i<scanList.size(); i++)
						{
							result = scanList.get(i);
							
							mScanList.add(new WifiStatusItem(result.SSID, result.capabilities, result.frequency, result.level));
							
							// Matches only while the dialog is showing and a BSSID has been
							// selected, so only that AP's entry updates the signal views.
							if(mDialog != null && (getSelectedBSSID() != null) && mDialog.isShowing() && getSelectedBSSID().equals(result.BSSID)){
								
								if (mTextRSSI != null && mSignalBar!= null) {
									mTextRSSI.setText("Signal strength : " + result.level);
									mSignalBar.setProgress(calWeightedLevel(result.level));
								}
								
								// Chains another scan so the open dialog's signal keeps
								// refreshing. The chain ends once the dialog closes or its AP no
								// longer appears in the results.
								mWifiManager.startScan();
							}
							
						}
					}
				}
			}
			
			notifyDataSetChangedtoAdapters();
		}
		
	}

}
