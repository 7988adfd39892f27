/*
 * Scans for classic Bluetooth devices and lists them, starting with the already bonded ones and
 * then adding those reported by discovery. onCreate registers a receiver and builds the screen
 * only when the device has an adapter. The scan button then either brings up the system enable
 * prompt or starts a scan. Each scan clears the shared list, adds bonded devices, starts discovery
 * and arms a 15-second timer that stops it. The receiver adds each found device through the same
 * de-duplicating method and refreshes the power icon on state changes. On destroy, the adapter is
 * returned to the on or off state it had at creation.
 */
package com.app.analyze.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.analyze.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BluetoothClassicScanActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Runs the delayed scan start and the scan timer on the main thread; it is created only when
	 * an adapter exists.
	 */
	private Handler mHandler;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothReceiver mReceiver;
	
	private LinearLayout mLayout;
	private LinearLayout mLayout_ListView;
	private ImageView mButton_BT_Switch;
	private ImageView mButton_BT_Scan;
	private ProgressBar mProgressBar;
	private ListView mListView;
	private BluetoothClassicScanAdapter mAdapter;
	
	private boolean bInit = false;
	private boolean isSearching = true;
	
	/**
	 * This list is handed to the scan adapter, so each change made to it here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<BluetoothItem> mScanList = new ArrayList<BluetoothItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without an adapter, nothing is registered and no content view is set, so the screen
		// stays blank and onDestroy skips its cleanup.
		if (mBluetoothAdapter != null) {
			mReceiver = new BluetoothReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction("android.bluetooth.adapter.action.BLE_STATE_CHANGED");
			filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			// Found devices are added to the list; the three state actions only refresh the switch
			// icon.
			filter.addAction(BluetoothDevice.ACTION_FOUND);

			registerReceiver(mReceiver, filter);

			mHandler = new Handler();

			bInit = mBluetoothAdapter.isEnabled();

			initComponent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initComponent() {
		mLayout = (LinearLayout) View.inflate(this, R.layout.bluetooth_br_edr_scan_main_layout, null);
		mLayout_ListView = (LinearLayout) mLayout.findViewById(R.id.bluetooth_br_edr_scan_listview);
		
		mButton_BT_Switch = (ImageView) mLayout.findViewById(R.id.bluetooth_br_edr_scan_button_bluetooth);
		mButton_BT_Switch.setOnClickListener(this);
		mButton_BT_Scan = (ImageView) mLayout.findViewById(R.id.bluetooth_br_edr_scan_button_scan);
		mButton_BT_Scan.setBackgroundResource(R.drawable.bluetooth_br_edr_scan_scanning_selector);
		mButton_BT_Scan.setOnClickListener(this);
		
		mProgressBar = (ProgressBar) mLayout.findViewById(R.id.bluetooth_br_edr_scan_progress);
		
		// The list view is built in code and added into the layout's list container.
		mListView = new ListView(this);
		mListView.setDivider(new ColorDrawable(0xffDCDCDC));
		mListView.setDividerHeight(3);
		mAdapter = new BluetoothClassicScanAdapter(this, mScanList);
		mListView.setAdapter(mAdapter);
		
		mLayout_ListView.addView(mListView);
		
		// The switch icon is set to match the adapter's current state before the layout becomes
		// the content view.
		updateComponent();
		
		setContentView(mLayout);
	}

	private void updateComponent(){
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				mButton_BT_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_on_selector);
			} else {
				mButton_BT_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_off_selector);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mBluetoothAdapter != null) {
			// Restore the Bluetooth state found when the screen was opened
			if (bInit) {
				mBluetoothAdapter.enable();
			} else {
				mBluetoothAdapter.disable();
			}

			unregisterReceiver(mReceiver);

			// A scan in progress ends with the screen: its timer and a delayed start are dropped.
			mHandler.removeCallbacksAndMessages(null);
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	private void checkBlueToothState() {
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Failed to turn on Bluetooth", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (mBluetoothAdapter.isEnabled()) {
				// A running discovery is cancelled, and the new scan starts two seconds later
				// without holding up the screen.
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startSearchingDevice();
						}
					}, 2000);
				} else {
					startSearchingDevice();
				}
			} else {
				// When Bluetooth is off, the system enable prompt is shown instead of a scan.
				// After enabling, the user has to press scan again; declining closes the screen in
				// onActivityResult.
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(intent, 1);
			}
		}
	}

	private void startSearchingDevice() {
		// Earlier results are dropped before the bonded devices are re-added, so those entries
		// come first and carry the bonded flag. A discovered device that matches one of them by
		// name and address is then skipped, which keeps the bonded entry.
		mScanList.clear();
		mAdapter.notifyDataSetChanged();
		
		getBondedDevices();
		
		mBluetoothAdapter.startDiscovery();
		
		mProgressBar.setVisibility(View.VISIBLE);
		isSearching = true;
		
		// A new scan replaces the timer of an earlier one.
		mHandler.removeCallbacks(mUpdateTimer);
		// After 15000 ms, mUpdateTimer stops discovery even if it is still running.
		mHandler.postDelayed(mUpdateTimer, 15000);
	}
	
	private void stopSearchingDevice() {
		mBluetoothAdapter.cancelDiscovery();
		
		mProgressBar.setVisibility(View.INVISIBLE);
		isSearching = false;
	}
	
	private void getBondedDevices() {
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

		for (BluetoothDevice device : pairedDevices) {
			// Bonded devices come from the adapter's stored pairings, so they are listed even when
			// out of range. The type stored is the major device class.
			addBluetoothDevice(new BluetoothItem(device.getName(), device.getAddress(), device.getBluetoothClass().getMajorDeviceClass(), true));
		}
	}

	private void addBluetoothDevice(BluetoothItem data) {
		Iterator<BluetoothItem> iterator = mScanList.iterator();

		while (iterator.hasNext()) {
			BluetoothItem item = iterator.next();

			// Both name and address must match, so the same address reported under a different
			// name is listed twice. A device may have no name.
			if (TextUtils.equals(item.getName(), data.getName()) && item.getAddr().equals(data.getAddr())) {
				return;
			}
		}
		
		mScanList.add(data);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled result closes the screen, whether the prompt came from the scan button or
		// from the switch. Other results only reach the superclass.
		if (resultCode == RESULT_CANCELED) {// Bluetooth Off
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bluetooth_br_edr_scan_button_bluetooth:
			if (mBluetoothAdapter != null ) {
				// When Bluetooth is off, the switch asks the system to enable it. When it is on,
				// the switch disables it directly and reports whether disable returned true.
				if (!mBluetoothAdapter.isEnabled() ) {
					Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(intent, 1);
					return;
				}
			}
			
			if (mBluetoothAdapter.disable()) {
				Toast.makeText(mContext, "Success to turn Bluetooth off", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "Failed to turn Bluetooth off", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bluetooth_br_edr_scan_button_scan:
			checkBlueToothState();
			break;
		default:
			break;
		}
	}
	
	public class BluetoothItem {
		private String mAddr = "";
		private String mName = "";
		private int mType;
		private boolean mBonded;

		BluetoothItem() {}

		BluetoothItem(String _name, String _addr, int _type) {
			mName = _name;
			mAddr = _addr;
			mType = _type;
			mBonded = false;
		}
		
		/**
		 * The type holds a major device class from BluetoothClass, or -1 for the timer's
		 * placeholder row.
		 */
		BluetoothItem(String _name, String _addr, int _type, boolean _bond) {
			mName = _name;
			mAddr = _addr;
			mType = _type;
			mBonded = _bond;
		}

		public String getAddr() {
			return mAddr;
		}

		public int getDeviceType() {
			return mType;
		}

		public String getName() {
			return mName;
		}

		public boolean getBonded() {
			return mBonded;
		}

		/**
		 * @param mAddr the mAddr to set
		 */
		public void setAddr(String mAddr) {
			this.mAddr = mAddr;
		}

		/**
		 * @param mType the mType to set
		 */
		public void setDeviceType(int mType) {
			this.mType = mType;
		}

		/**
		 * @param mName the mName to set
		 */
		public void setName(String mName) {
			this.mName = mName;
		}

		/**
		 * @param mBonded the mBonded to set
		 */
		public void setBonded(boolean mBonded) {
			this.mBonded = mBonded;
		}
	}

	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each discovery hit is listed as not bonded and goes through the same duplicate check
			// as the bonded entries.
			if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				BluetoothItem data = new BluetoothItem(device.getName(), device.getAddress(), device.getBluetoothClass().getMajorDeviceClass());

				addBluetoothDevice(data);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
					|| BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction()) 
					|| "android.bluetooth.adapter.action.BLE_STATE_CHANGED".equals(intent.getAction())) {
				// State and connection changes only redraw the switch icon; the list and any
				// ongoing scan are left as they are.
				BluetoothClassicScanActivity.this.updateComponent();
			}
		}
	}

	private Runnable mUpdateTimer = new Runnable(){
		@Override
		public void run() {
			BluetoothClassicScanActivity.this.stopSearchingDevice();
			
			// If the scan found nothing, bonded devices included, a single placeholder row with an
			// empty address and type -1 is added in place of results.
			if (mScanList.size() <= 0) {
				BluetoothClassicScanActivity.this.addBluetoothDevice(new BluetoothItem("Cannot find Bluetooth Device", "", -1));
			}
		}
	};
}
