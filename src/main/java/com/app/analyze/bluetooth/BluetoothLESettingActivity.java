/*
 * Edits the BLE scan mode, advertise mode, advertise TX power and advertise timeout, storing each
 * as an int in the private preferences file BT_Log_Prefs. onResume loads the stored values into
 * the spinners and timeout field, spinner selections update the in-memory fields through
 * onItemSelected, and onPause writes all four back, so every visit ends with a save. Spinner
 * positions and stored values differ: scan and advertise modes map position to value directly
 * except opportunistic scan at position 3, while TX power runs in reverse, position 0 being high.
 * Stored values that match no entry fall back to spinner position 0.
 */
package com.app.analyze.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.analyze.R;

public class BluetoothLESettingActivity extends Activity implements AdapterView.OnItemSelectedListener{
	
	/**
	 * These ints are the stored preference values; the spinners list them in their own order,
	 * translated in updateComponent and onItemSelected.
	 */
	public static final int ADVERTISE_TX_POWER_ULTRA_LOW	= 0;
	public static final int ADVERTISE_TX_POWER_LOW			= 1;
	public static final int ADVERTISE_TX_POWER_MEDIUM 		= 2;
	public static final int ADVERTISE_TX_POWER_HIGH			= 3;
	
	public static final int ADVERTISE_MODE_LOW_POWER 		= 0;
	public static final int ADVERTISE_MODE_BALANCED 		= 1;
	public static final int ADVERTISE_MODE_LOW_LATENCY 		= 2;
	
	public static final int SCAN_MODE_OPPORTUNISTIC			= -1;
	public static final int SCAN_MODE_LOW_POWER				= 0;
	public static final int SCAN_MODE_BALANCED				= 1;
	public static final int SCAN_MODE_LOW_LATENCY			= 2;
	
	protected static final String SCAN_MODE = "ScanMode";
	protected static final String ADV_MODE = "AdvMode";
	/**
	 * Equals 180000; saved whenever the timeout field holds no positive number.
	 */
	protected static final int ADV_TIME_OUT_DEF = 3 * 60 * 1000; // 3 minutes
	
	private ArrayAdapter mAdapter_AdvMode;
	private ArrayAdapter mAdapter_ScanMode;
	private ArrayAdapter mAdapter_Tx_Power;		
	
	private Spinner mSpinner_AdvMode;
	private Spinner mSpinner_ScanMode;
	private Spinner mSpinner_Tx_Power;
	private EditText mEditText_Timeout;
	
	/**
	 * Obtained once in onCreate and reused by every onPause.
	 */
	private SharedPreferences.Editor mPrefsEditor;
	private SharedPreferences mPrefs;
	/**
	 * Initial values only; onResume overwrites all four from preferences before the user can
	 * change them.
	 */
	private int mScanMode = SCAN_MODE_LOW_POWER;
	private int mAdvMode = ADVERTISE_MODE_LOW_POWER;
	private int mTx_Power = ADVERTISE_TX_POWER_HIGH;
	private int mTimeout = ADV_TIME_OUT_DEF;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_le_scan_setting_main_layout);
		
		mPrefs = this.getSharedPreferences(
				"BT_Log_Prefs", 
				Context.MODE_PRIVATE);
		mPrefsEditor = mPrefs.edit();
		
		initComponent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Since updateComponent loads these fields in onResume, a spinner the user never touched
		// saves its loaded value back unchanged.
		mPrefsEditor.putInt("prefScanMode", mScanMode);
		mPrefsEditor.putInt("prefAdvMode", mAdvMode);
		mPrefsEditor.putInt("prefAdvTxPower", mTx_Power);
		// An empty field counts as no positive timeout.
		String timeout = mEditText_Timeout.getText().toString();
		// Integer.parseInt throws NumberFormatException on text that is not a whole int, such as
		// 1.5 or a number beyond Integer.MAX_VALUE.
		mTimeout = timeout.isEmpty() ? 0 : Integer.parseInt(timeout);
		// Zero or a negative number stores the default, so entering 0 saves 180000.
		if (mTimeout > 0) {
			mPrefsEditor.putInt("prefAdvTimeOut", mTimeout);
		} 
		else {
			mPrefsEditor.putInt("prefAdvTimeOut", ADV_TIME_OUT_DEF);
		}
		// commit writes synchronously before onPause returns, so the next onResume reads the
		// values just saved.
		mPrefsEditor.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs after onCreate has found the views in initComponent, which updateComponent needs.
		updateComponent();
	}
	
	private void initComponent() {
		
		//find Spinner
		mSpinner_ScanMode = (Spinner) findViewById(R.id.bluetooth_le_scan_setting_spinner_scanmode);
		mSpinner_ScanMode.setOnItemSelectedListener(this);	
		
		mSpinner_AdvMode = (Spinner) findViewById(R.id.bluetooth_le_scan_setting_spinner_advmode);
		mSpinner_AdvMode.setOnItemSelectedListener(this);
		
		mSpinner_Tx_Power = (Spinner) findViewById(R.id.bluetooth_le_scan_setting_spinner_tx_power);
		mSpinner_Tx_Power.setOnItemSelectedListener(this);
		
		mEditText_Timeout = (EditText) findViewById(R.id.bluetooth_le_scan_setting_edittext_timeout);
		
		
		//set Spinner
		mAdapter_ScanMode = ArrayAdapter.createFromResource(this, 
				R.array.scanmode_arrays, 
				R.layout.spinner_item);
		// The entries loaded from scanmode_arrays must follow the order onItemSelected maps: low
		// power, balanced, low latency, opportunistic.
		mAdapter_ScanMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner_ScanMode.setAdapter(mAdapter_ScanMode);
		
		mAdapter_AdvMode = ArrayAdapter.createFromResource(this, 
				R.array.advmode_arrays, 
				R.layout.spinner_item);
		// advmode_arrays must list low power, balanced and low latency in that order to match the
		// position mapping.
		mAdapter_AdvMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner_AdvMode.setAdapter(mAdapter_AdvMode);
		
		mAdapter_Tx_Power = ArrayAdapter.createFromResource(this, 
				R.array.adv_tx_arrays, 
				R.layout.spinner_item);
		// adv_tx_arrays must list high first and ultra low last, the reverse of the stored values
		// 3 down to 0.
		mAdapter_Tx_Power.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner_Tx_Power.setAdapter(mAdapter_Tx_Power);
		
	}
	
	private void updateComponent() {
		mScanMode = mPrefs.getInt("prefScanMode", SCAN_MODE_LOW_POWER);
		mAdvMode = mPrefs.getInt("prefAdvMode", ADVERTISE_MODE_LOW_POWER);
		mTx_Power = mPrefs.getInt("prefAdvTxPower", ADVERTISE_TX_POWER_HIGH);
		mTimeout = mPrefs.getInt("prefAdvTimeOut", ADV_TIME_OUT_DEF);
		
		// Stored value to spinner position; for example a stored -1 selects position 3, and any
		// unlisted value selects 0.
		if (mScanMode == SCAN_MODE_LOW_POWER) {
			mSpinner_ScanMode.setSelection(0);
		}
		else if(mScanMode == SCAN_MODE_BALANCED) {
			mSpinner_ScanMode.setSelection(1);
		}
		else if(mScanMode == SCAN_MODE_LOW_LATENCY) {
			mSpinner_ScanMode.setSelection(2);
		}
		else if(mScanMode == SCAN_MODE_OPPORTUNISTIC) {
			mSpinner_ScanMode.setSelection(3);
		}
		else {
			mSpinner_ScanMode.setSelection(0);
		}
		
		
		if (mAdvMode == ADVERTISE_MODE_LOW_POWER) {
			mSpinner_AdvMode.setSelection(0);
		}
		else if (mAdvMode == ADVERTISE_MODE_BALANCED) {
			mSpinner_AdvMode.setSelection(1);
		}
		else if (mAdvMode == ADVERTISE_MODE_LOW_LATENCY) {
			mSpinner_AdvMode.setSelection(2);
		}
		else {
			mSpinner_AdvMode.setSelection(0);
		}
		
		// Reversed mapping: stored 3 is position 0 and stored 0 is position 3.
		if (mTx_Power == ADVERTISE_TX_POWER_HIGH) {
			mSpinner_Tx_Power.setSelection(0);
		}
		else if (mTx_Power == ADVERTISE_TX_POWER_MEDIUM) {
			mSpinner_Tx_Power.setSelection(1);
		}
		else if (mTx_Power == ADVERTISE_TX_POWER_LOW) { 
			mSpinner_Tx_Power.setSelection(2);
		}
		else if (mTx_Power == ADVERTISE_TX_POWER_ULTRA_LOW) { 
			mSpinner_Tx_Power.setSelection(3);
		}
		else {
			mSpinner_Tx_Power.setSelection(0);
		}
		
		// A stored zero or negative timeout shows the default instead.
		if (mTimeout > 0) {
			mEditText_Timeout.setText(String.valueOf(mTimeout));
		}
		else {
			mEditText_Timeout.setText(String.valueOf(ADV_TIME_OUT_DEF));
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// map the selected spinner position to the matching mode value
		if (parent.getId() == R.id.bluetooth_le_scan_setting_spinner_scanmode) {
			switch (position) {
			case 0:
				mScanMode = SCAN_MODE_LOW_POWER;
				break;
			case 1:
				mScanMode = SCAN_MODE_BALANCED;
				break;
			case 2:
				mScanMode = SCAN_MODE_LOW_LATENCY;
				break;
			// Position 3 maps to -1, the only scan mode whose value differs from its position.
			case 3:
				mScanMode = SCAN_MODE_OPPORTUNISTIC;
				break;
			default:
				mScanMode = SCAN_MODE_LOW_POWER;
				break;
			}
		}
		else if (parent.getId() == R.id.bluetooth_le_scan_setting_spinner_advmode) {
			switch (position) {
			case 0:
				mAdvMode = ADVERTISE_MODE_LOW_POWER;
				break;
			case 1:
				mAdvMode = ADVERTISE_MODE_BALANCED;
				break;
			case 2:
				mAdvMode = ADVERTISE_MODE_LOW_LATENCY;
				break;
			default:
				mAdvMode = ADVERTISE_MODE_LOW_POWER;
				break;
			}
		}
		else if (parent.getId() == R.id.bluetooth_le_scan_setting_spinner_tx_power) {
			// Reverse of the TX power mapping in updateComponent, so the two must be changed
			// together.
			switch (position) {
			case 0:
				mTx_Power = ADVERTISE_TX_POWER_HIGH;
				break;
			case 1:
				mTx_Power = ADVERTISE_TX_POWER_MEDIUM;
				break;
			case 2:
				mTx_Power = ADVERTISE_TX_POWER_LOW;
				break;
			case 3:
				mTx_Power = ADVERTISE_TX_POWER_ULTRA_LOW;
				break;
			default:
				mTx_Power = ADVERTISE_TX_POWER_HIGH;
				break;
			}
		}
		
		
	}

	/**
	 * Nothing to update; the fields keep the last selected values and onPause saves those.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
