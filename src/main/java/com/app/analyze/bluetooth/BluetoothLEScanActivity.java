/*
 * Runs a screen that starts and stops a Bluetooth LE scan and LE advertising by sending request
 * actions through LocalBroadcastManager, and lists the devices reported back. A click posts a
 * START or STOP message to mHandler, which sends a request only when isScanExcute or isAdvExcute
 * shows the opposite state, and opens a modal progress dialog tied to an AsyncCheckState timer.
 * mLocalBroadcastReceiver turns each response action into a toast, a new flag value and a FINISHED
 * message that resyncs the toggles through updateComponent. updateComponent re-reads adapter
 * state, capabilities and the stored run flags in "BT_Log_Prefs" through checkParams. Scan result
 * broadcasts are merged into mScanList, which BluetoothLEScanAdapter displays.
 */
package com.app.analyze.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.analyze.Common;
import com.app.analyze.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every view update and flag change happens on the main thread, through the handler or the
 * receivers; only AsyncCheckState's worker runs elsewhere, and it touches just the timer and
 * dialog.
 */
public class BluetoothLEScanActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "BnYLab:bluetooth";
	
	/**
	 * APP_ actions are requests this activity sends and SER_ actions are responses it registers
	 * for in mLocalFilter. Each string has to match, character for character, the action used by
	 * the component on the other end.
	 */
	private static final String ACTION_APP_SERVICE_STATE_REQ = "com.app.analyze.bluetooth.ACTION_APP_SERVICE_START_REQ";
	private static final String ACTION_APP_SERVICE_START_REQ = "com.app.analyze.bluetooth.ACTION_APP_SERVICE_START_REQ";
	private static final String ACTION_APP_SERVICE_STOP_REQ = "com.app.analyze.bluetooth.ACTION_APP_SERVICE_STOP_REQ";
	private static final String ACTION_SER_SERVICE_STATE_RSP = "com.app.analyze.bluetooth.ACTION_SER_SERVICE_STATE_RSP";
	private static final String ACTION_SER_SERVICE_START_OK_RSP = "com.app.analyze.bluetooth.ACTION_SER_SERVICE_START_OK_RSP";
	private static final String ACTION_SER_SERVICE_STOP_OK_RSP = "com.app.analyze.bluetooth.ACTION_SER_SERVICE_STOP_OK_RSP";
	
	/**
	 * Scan requests go out from mHandler; every scan response and the BLE-off notice end by
	 * posting FINISHED_SCAN_EXCUTE.
	 */
	private static final String ACTION_APP_SCAN_START_REQ = "com.app.analyze.bluetooth.ACTION_APP_SCAN_START_REQ";
	private static final String ACTION_APP_SCAN_STOP_REQ = "com.app.analyze.bluetooth.ACTION_APP_SCAN_STOP_REQ";
	private static final String ACTION_SER_SCAN_START_NG_RSP = "com.app.analyze.bluetooth.ACTION_SER_SCAN_START_NG_RSP";
	private static final String ACTION_SER_SCAN_START_OK_RSP = "com.app.analyze.bluetooth.ACTION_SER_SCAN_START_OK_RSP";
	private static final String ACTION_SER_SCAN_STOP_NG_RSP = "com.app.analyze.bluetooth.ACTION_SER_SCAN_STOP_NG_RSP";
	private static final String ACTION_SER_SCAN_STOP_OK_RSP = "com.app.analyze.bluetooth.ACTION_SER_SCAN_STOP_OK_RSP";
	private static final String ACTION_SER_SCAN_STOP_BLE_OFF_REQ = "com.app.analyze.bluetooth.ACTION_SER_SCAN_STOP_BLE_OFF_REQ";
	
	/**
	 * Advertising requests and responses follow the same pattern as scanning, ending in
	 * FINISHED_ADV_EXCUTE.
	 */
	private static final String ACTION_APP_ADV_START_REQ = "com.app.analyze.bluetooth.ACTION_APP_ADV_START_REQ";
	private static final String ACTION_APP_ADV_STOP_REQ = "com.app.analyze.bluetooth.ACTION_APP_ADV_STOP_REQ";
	private static final String ACTION_SER_ADV_START_NG_RSP = "com.app.analyze.bluetooth.ACTION_SER_ADV_START_NG_RSP";
	private static final String ACTION_SER_ADV_START_OK_RSP = "com.app.analyze.bluetooth.ACTION_SER_ADV_START_OK_RSP";
	private static final String ACTION_SER_ADV_STOP_NG_RSP = "com.app.analyze.bluetooth.ACTION_SER_ADV_STOP_NG_RSP";
	private static final String ACTION_SER_ADV_STOP_OK_RSP = "com.app.analyze.bluetooth.ACTION_SER_ADV_STOP_OK_RSP";
	private static final String ACTION_SER_ADV_STOP_BT_OFF_REQ = "com.app.analyze.bluetooth.ACTION_SER_ADV_STOP_BT_OFF_REQ";
	
	/**
	 * Carries one scanned device in the extras "name", "addr", "lastseen" and "rssi", read by
	 * mLocalBroadcastReceiver.
	 */
	private static final String ACTION_SER_SCAN_RESULT_DATA = "com.app.analyze.bluetooth.ACTION_SER_SCAN_RESULT_DATA";

	/**
	 * Views are looked up in initComponent from the inflated layout; the ListView alone is created
	 * in code.
	 */
	private ImageView mImageView_Setting;
	private ToggleButton mToggleButton_Scan;
	private ToggleButton mToggleButton_Adv;
	private LinearLayout mLinearLayout_ListView;
	private LinearLayout mLayout;
	private ProgressBar mProgressBar;
	private ListView mListView;
	
	private IntentFilter mLocalFilter;
	private IntentFilter mBluetoothFilter;
	LocalBroadcastManager mLocalBroadcastManager;
	
	/**
	 * Snapshot of adapter state, refreshed by checkParams on each updateComponent call; the two
	 * state ints are only printed by DumpParams.
	 */
	private int mBtState;
	private int mLeState;
	private boolean mBtEnabled;
	private boolean mLeEnabled;
	
	/**
	 * Capability flags from checkParams; below Android M all of them are forced to false, which
	 * keeps the advertise toggle disabled there.
	 */
	private boolean mPeripheralModeSupported;
	private boolean mMultipleAdvertisementSupported;
	private boolean mOffloadedFilteringSupported;
	private boolean mOffloadedScanBatchingSupported;
	private boolean mHardwareTrackingFiltersAvailable;

	/**
	 * This class only reads these keys; on M and above checkParams reloads them on each
	 * updateComponent call, using the current values as defaults.
	 */
	private SharedPreferences mPrefs;
	private boolean isServiceExcute;
	private boolean isScanExcute;
	private boolean isAdvExcute;
	private int mNumberofRunningFunction;
	
	/**
	 * Both start at low power and are replaced from preferences in onResume; they go out as the
	 * "ScanMode" and "AdvMode" extras of the start requests.
	 */
	private int mScanMode = BluetoothLESettingActivity.SCAN_MODE_LOW_POWER;
	private int mAdvMode = BluetoothLESettingActivity.ADVERTISE_MODE_LOW_POWER;	
	/**
	 * Compared with >= against the Common levels: DEBUG_LOW turns on most logging, and DEBUG_ALL
	 * also runs DumpParams.
	 */
	private int mDebugLog;	

	/**
	 * Handed to the adapter in initComponent; cleared when a scan is started from the toggle and
	 * grown by addBluetoothDevice.
	 */
	private ArrayList<BluetoothItem> mScanList = new ArrayList<BluetoothItem>();	
	private BluetoothLEScanAdapter mAdapter;
	
	/**
	 * Handler message codes; all six values differ so the switch in mHandler can tell them apart.
	 */
	private static final int START_SCAN = 1;
	private static final int STOP_SCAN = 2;
	private static final int START_ADVERTISE = 4;	
	private static final int STOP_ADVERTISE = 5;

	/**
	 * Posted after a request is answered or skipped, to copy the run flag back onto its toggle.
	 */
	private static final int FINISHED_SCAN_EXCUTE = 3;
	private static final int FINISHED_ADV_EXCUTE = 6;	
	
	/**
	 * Passed to AsyncCheckState to choose the wait after its first 1 s sleep: 0 gives 3 s in
	 * total, 1 gives 4 s, 2 and 3 give 5 s.
	 */
	private static final int FOR_START_TASK_TIMER = 0;	
	private static final int FOR_FINISH_TASK_TIMER = 1;
	private static final int FOR_STOP_SCAN_TIMER = 2;	
	private static final int FOR_STOP_ADV_TIMER = 3;

	/**
	 * Null when the device has no Bluetooth; onCreate then skips all setup and never sets a
	 * content view.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Kept so the anonymous handler, receivers and dialog can reach the activity as a Context.
		mContext = this;
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {

			mBluetoothFilter =  new IntentFilter();
			mBluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			// The LE state action is matched by its literal string, and both actions lead to the
			// same updateComponent call.
			mBluetoothFilter.addAction("android.bluetooth.adapter.action.BLE_STATE_CHANGED");
			
			registerReceiver(mGlobalBroadcastReceiver, mBluetoothFilter);
			
			// Starts from the class name as one action, then adds every response the receiver
			// handles.
			mLocalFilter = new IntentFilter(this.getClass().getName());
			mLocalFilter.addAction(ACTION_SER_SERVICE_STATE_RSP);
			mLocalFilter.addAction(ACTION_SER_SERVICE_START_OK_RSP);
			mLocalFilter.addAction(ACTION_SER_SERVICE_STOP_OK_RSP);
	        
	        mLocalFilter.addAction(ACTION_SER_SCAN_START_OK_RSP);
			mLocalFilter.addAction(ACTION_SER_SCAN_START_NG_RSP);
	        mLocalFilter.addAction(ACTION_SER_SCAN_STOP_OK_RSP);
	        mLocalFilter.addAction(ACTION_SER_SCAN_STOP_NG_RSP);

	        mLocalFilter.addAction(ACTION_SER_ADV_START_OK_RSP);
	        mLocalFilter.addAction(ACTION_SER_ADV_START_NG_RSP);
	        mLocalFilter.addAction(ACTION_SER_ADV_STOP_OK_RSP);
	        mLocalFilter.addAction(ACTION_SER_ADV_STOP_NG_RSP);

		    mLocalFilter.addAction(ACTION_SER_SCAN_STOP_BLE_OFF_REQ);
		    mLocalFilter.addAction(ACTION_SER_ADV_STOP_BT_OFF_REQ);
	        mLocalFilter.addAction(ACTION_SER_SCAN_RESULT_DATA);
	        
	        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	        // A local registration, so only broadcasts sent inside this process through the same
	        // manager arrive.
	        mLocalBroadcastManager.registerReceiver(mLocalBroadcastReceiver, mLocalFilter);

	        mPrefs = mContext.getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE);
			
			// The fields are still false and 0 here, so those become the defaults when a key is
			// missing.
			isServiceExcute = mPrefs.getBoolean("prefServiceExcute", isServiceExcute);
			mNumberofRunningFunction = mPrefs.getInt("prefNumberofRunningFunction", 0);  
			isScanExcute = mPrefs.getBoolean("prefScanExcute", isScanExcute);			
			isAdvExcute = mPrefs.getBoolean("prefAdvExcute", isAdvExcute);
	        		
			// Read before initComponent so the debug level already applies to the first
			// updateComponent logs.
			mDebugLog = mPrefs.getInt("prefDebugLevel", Common.DEBUG_NOTHING);		
			if (mDebugLog >= Common.DEBUG_LOW) Log.i(TAG, "getDebugLevel: "+mDebugLog );

			// Must stay inside the null check: initComponent reaches checkParams, which calls
			// methods on mBluetoothAdapter.
			initComponent();
		}
    }
     


	/**
	 * Inflates the layout, wires the views and fills the initial toggle state before showing the
	 * layout. Below the API level checked for each control, its click listener is never set and it
	 * is disabled.
	 */
	private void initComponent() {	
		mLayout = (LinearLayout) View.inflate(this, R.layout.bluetooth_le_scan_main_layout, null);

		mToggleButton_Scan = (ToggleButton)mLayout.findViewById(R.id.bluetooth_le_scan_togglebutton_scan);
		if (Common.getSDKVer() >= Build.VERSION_CODES.M) {
			mToggleButton_Scan.setOnClickListener(this);
	    } else {
	    	mToggleButton_Scan.setEnabled(false);
	    }
		
		mToggleButton_Adv = (ToggleButton)mLayout.findViewById(R.id.bluetooth_le_scan_togglebutton_adv);
		if (Common.getSDKVer() >= Build.VERSION_CODES.LOLLIPOP) {
			mToggleButton_Adv.setOnClickListener(this);
	    } else {
	    	mToggleButton_Adv.setEnabled(false);
	    }
		
		mImageView_Setting  = (ImageView)mLayout.findViewById(R.id.bluetooth_le_scan_button_setting);
		if (Common.getSDKVer() >= Build.VERSION_CODES.LOLLIPOP) {
			mImageView_Setting.setOnClickListener(this);
	    } else {
	    	mImageView_Setting.setEnabled(false);
	    }   
		
		mImageView_Setting.setBackgroundResource(R.drawable.bluetooth_le_scan_setting_selector);
						
		mProgressBar = (ProgressBar)mLayout.findViewById(R.id.bluetooth_le_scan_progress);
				
        mLinearLayout_ListView = (LinearLayout)mLayout.findViewById(R.id.bluetooth_le_scan_linearlayout_listview);
		// The adapter is given the list itself, so later changes to mScanList only need a
		// notifyDataSetChanged call.
		mAdapter = new BluetoothLEScanAdapter(this, mScanList);        
        mListView = new ListView(this);	       
        mListView.setAdapter(mAdapter);
        mListView.setDivider(new ColorDrawable(0xffdcdcdc));
        mListView.setDividerHeight(3);
		mLinearLayout_ListView.addView(mListView);
		
		// Runs before setContentView so the toggles already show the loaded state on first
		// display.
		updateComponent();
		setContentView(mLayout);
	}
	
 	/**
 	 * Re-reads state through checkParams, then sets enabled and checked states. The scan toggle is
 	 * enabled when Bluetooth is on and the API level is M or higher, or when LE-only mode is on.
 	 * The advertise toggle is enabled when either advertising capability is present. Called from
 	 * onCreate, from both receivers' paths and after every FINISHED message.
 	 */
 	private void updateComponent() {
 		checkParams();

		if (mBtEnabled && Common.getSDKVer() >= Build.VERSION_CODES.M) {	
		    if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "(mBtEnabled) == true");
		    mToggleButton_Scan.setEnabled(true);
	    } else {

		    // Below M mLeEnabled is always false, so on those versions the scan toggle always ends
		    // up disabled here.
		    if (mLeEnabled) {
				if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "(isBleAlwaysOnExcute) == true");
				mToggleButton_Scan.setEnabled(true);
		    } else {
		    	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "(isBleAlwaysOnExcute) == false");
		    	mToggleButton_Scan.setEnabled(false);
		    }
	    }
		
		// On M and above checkParams has just reloaded this flag from prefScanExcute, so a stored
		// value overrides whatever the receiver set. The receiver's value survives only while the
		// key is absent.
		if (isScanExcute) {
			if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "(isScanExcute) == true");
		    mToggleButton_Scan.setChecked(true);
		} else {
			if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "(isScanExcute) == false");
		    mToggleButton_Scan.setChecked(false);
		}
		
		
		// Below M both flags are false, so for example on Lollipop the toggle wired in
		// initComponent is disabled again here.
		if (mMultipleAdvertisementSupported || mPeripheralModeSupported ) {
			if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Bluetooth LE advertising supported");
			mToggleButton_Adv.setEnabled(true);
		} else {
			if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Bluetooth LE advertising not supported");
			mToggleButton_Adv.setEnabled(false);
		}
		
		if (isAdvExcute) {
		    mToggleButton_Adv.setChecked(true);
		} else {
		    mToggleButton_Adv.setChecked(false);
		}
		
		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "[end]DisplayParamsText");

		if (mDebugLog >= Common.DEBUG_ALL) DumpParams();
	}
    @Override
    protected void onDestroy() {
		super.onDestroy();
        if (mDebugLog >= Common.DEBUG_NOTHING) Log.d(TAG, "onDestroy: BluetoothLEScanActivity");
		// A running timer and its progress dialog go with the activity.
		stopTimerThread();
		// Both receivers registered in onCreate are released here, before the activity goes away;
		// without an adapter none was registered.
		if (mBluetoothAdapter != null) {
			unregisterReceiver(mGlobalBroadcastReceiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLocalBroadcastReceiver);
		}

		if (mDebugLog >= Common.DEBUG_ALL) DumpParams();
        if (mDebugLog >= Common.DEBUG_NOTHING) Log.d(TAG, "onDestroy: BluetoothLEScanActivity END");        
    }
    
	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onResume() {
	    // The settings screen is opened from onClick, so coming back from it passes through here.
	    super.onResume();
		// Re-read on every resume, so a mode changed in the settings screen applies to the next
		// start request. Without an adapter onCreate loaded no preferences.
		if (mPrefs != null) {
			mScanMode = mPrefs.getInt("prefScanMode", BluetoothLESettingActivity.SCAN_MODE_LOW_POWER);
			mAdvMode = mPrefs.getInt("prefAdvMode", BluetoothLESettingActivity.ADVERTISE_MODE_LOW_POWER);
		}
	}

	@Override
	public void onClick(View view) {
	    // A ToggleButton has already flipped its checked state when onClick runs, so isChecked
	    // reports the state the user asked for.
	    if (view.getId() == R.id.bluetooth_le_scan_togglebutton_scan) {
	        if (mToggleButton_Scan.isChecked()) {
	        	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "start bluetooth_le_scan_togglebutton_scan.isChecked(true)");
				// The message is only queued, so the list is cleared and redrawn before START_SCAN
				// is handled.
				mHandler.sendEmptyMessage(START_SCAN);
		        mScanList.clear();
		        mAdapter.notifyDataSetChanged();
	        	
	        } else {
	        	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "start bluetooth_le_scan_togglebutton_scan.isChecked(false)");
				mHandler.sendEmptyMessage(STOP_SCAN);
	        }
	
	    } else if (view.getId() == R.id.bluetooth_le_scan_togglebutton_adv) {
	    	if (mToggleButton_Adv.isChecked()) {	    		
	        	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "start bluetooth_le_scan_togglebutton_adv.isChecked(true)");
				mHandler.sendEmptyMessage(START_ADVERTISE);
	    	} else {
	    		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "start bluetooth_le_scan_togglebutton_adv.isChecked(false)");
				mHandler.sendEmptyMessage(STOP_ADVERTISE);
	    	}	    		       
	    
	    } else if (view.getId() == R.id.bluetooth_le_scan_button_setting) {
	    	Intent intent = new Intent(this, BluetoothLESettingActivity.class);
            startActivity(intent);
	    }
	}
	
	
	private Context mContext;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
        	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start mHandler, msg.what: "+msg.what);
        	switch(msg.what) {
			case START_SCAN:
				if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start mHandler, msg.what: START_SCAN");				
				// Guards against a second start. For example, if the flag is already true, no
				// request is sent and FINISHED_SCAN_EXCUTE just sets the toggle back to checked.
				if (!isScanExcute) {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "!isScanExcute -> mSendBroadCast ACTION_APP_SCAN_START_REQ");				           
	                // The dialog uses the start timer, so it closes after about 3 s whether or not
	                // a response has arrived.
	                sendBroadCast(ACTION_APP_SCAN_START_REQ, "ScanMode", mScanMode);    					 
					startProgressDial(FOR_START_TASK_TIMER); 
					mProgressBar.setVisibility(View.VISIBLE);	
				} else {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "isScanExcute : true -> ignore excute to avoid run twice");		
					mHandler.sendEmptyMessage(FINISHED_SCAN_EXCUTE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				break;

            case STOP_SCAN:
            	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start mHandler, msg.what: STOP_SCAN");
				if (isScanExcute) {			
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "isScanExcute -> mSendBroadCast  ACTION_APP_SCAN_STOP_REQ");
					// A null name with -1 makes sendBroadCast attach no extra.
					sendBroadCast(ACTION_APP_SCAN_STOP_REQ, null, -1);                   
					// The stop timer waits about 5 s before closing the dialog.
					startProgressDial(FOR_STOP_SCAN_TIMER); 
					mProgressBar.setVisibility(View.INVISIBLE);	
				} else {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "isScanExcute : false -> ignore excute to avoid run twice");		
					mHandler.sendEmptyMessage(FINISHED_SCAN_EXCUTE);
				}
				break;
				
		    case START_ADVERTISE:
		    	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start mHandler, msg.what: START_ADVERTISE");  
				if (!isAdvExcute) {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "!isAdvExcute -> mSendBroadCast ACTION_APP_ADV_START_REQ");	
			        // Advertising shows only the dialog; the progress bar below the toggles is
			        // left as it is.
			        sendBroadCast(ACTION_APP_ADV_START_REQ, "AdvMode", mAdvMode);      	            	   	            	    
					startProgressDial(FOR_START_TASK_TIMER); 
				} else {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "isAdvExcute : true -> ignore excute to avoid run twice");		
					mHandler.sendEmptyMessage(FINISHED_ADV_EXCUTE);        	
				}
				break;

		    case STOP_ADVERTISE:
		    	if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start mHandler, msg.what: STOP_ADVERTISE");			    
		    	if (isAdvExcute) {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "isAdvExcute -> mSendBroadCast  ACTION_APP_SCAN_STOP_REQ");
				    sendBroadCast(ACTION_APP_ADV_STOP_REQ, null, -1);
				    startProgressDial(FOR_STOP_ADV_TIMER); 
				} else {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "isAdvExcute : false -> ignore excute to avoid run twice");		
					mHandler.sendEmptyMessage(FINISHED_ADV_EXCUTE);        	
				}		    
				break;

			// Copies the flag onto the toggle, then updateComponent may change both again after
			// reloading the flag from preferences.
			case FINISHED_SCAN_EXCUTE:
				if (isScanExcute) {
					if (mDebugLog >= Common.DEBUG_LOW) Log.e(TAG, "isScanExcute == true");
	    			mToggleButton_Scan.setChecked(true);
	    		} else {
	    			if (mDebugLog >= Common.DEBUG_LOW) Log.v(TAG, "isScanExcute == false");
	    			mToggleButton_Scan.setChecked(false);
	    		}	
		        updateComponent();
				break;
			

		    case FINISHED_ADV_EXCUTE:
				if (isAdvExcute) {
					if (mDebugLog >= Common.DEBUG_LOW) Log.e(TAG, "isAdvExcute == true");
		    		mToggleButton_Adv.setChecked(true);
		    	} else {
					if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "isAdvExcute == false");
					mToggleButton_Adv.setChecked(false);
		    	}
		        updateComponent();
				break;				

		    default:
		    	if (mDebugLog >= Common.DEBUG_LOW) Log.e(TAG, "mHandler: wrong msg.what");
		    	break;
			}

			if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "End mHandler");			
		 }
    };
    
	/**
	 * The extra is attached only when the name is non-null and the value is not -1. For example,
	 * ("ScanMode", 2) is sent with the extra, while (null, -1) sends the bare action.
	 */
	public void sendBroadCast(String sAction, String sExtraName, int mExtraData) {
		if (mDebugLog >= Common.DEBUG_LOW) Log.i(TAG, "sAction: "+sAction+" sExtraName: "+sExtraName+" mExtraData: "+mExtraData);

		Intent mSendIntent = new Intent(sAction);
		if (sExtraName != null && mExtraData != -1) mSendIntent.putExtra(sExtraName, mExtraData);		
        mLocalBroadcastManager.sendBroadcast(mSendIntent);		
	}
	
	/**
	 * Registered with the system in onCreate; any adapter or LE state change refreshes the
	 * toggles.
	 */
	BroadcastReceiver mGlobalBroadcastReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
	        final String action = intent.getAction();
	        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "mGlobalBroadcastReceiver received action: "+ action);
	        
    		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
    				|| "android.bluetooth.adapter.action.BLE_STATE_CHANGED".equals(action)) {
           		updateComponent();
    		}    			        
	    }
	};
	
	/**
	 * Each response branch shows a toast, sets the matching run flag and posts FINISHED, so the
	 * toggles are resynced on the handler. Both stop responses, including the failed ones, and the
	 * Bluetooth-off notices set the flag to false; only the OK start responses set it to true.
	 */
	private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
	        final String action = intent.getAction();
	        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "mLocalBroadcastReceiver received action: "+ action);

	        // The service state response is accepted here but changes nothing.
	        if (action.equals(ACTION_SER_SERVICE_STATE_RSP)) {	        	 	                               
	           
	        } else if (action.equals(ACTION_SER_SCAN_START_OK_RSP)) {            	
        		Toast.makeText(mContext, "Succed to Start BLE Scan", Toast.LENGTH_LONG) .show();
        		isScanExcute = true;
        		mHandler.sendEmptyMessage(FINISHED_SCAN_EXCUTE);
        		
            } else if (action.equals(ACTION_SER_SCAN_START_NG_RSP)) {            	
            	Toast.makeText(mContext, "Failed to Start BLE Scan", Toast.LENGTH_LONG) .show();
            	isScanExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_SCAN_EXCUTE);
            	
            } else if (action.equals(ACTION_SER_SCAN_STOP_OK_RSP)) {            	
            	Toast.makeText(mContext, "Succed to Stop BLE Scan", Toast.LENGTH_LONG) .show();
            	isScanExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_SCAN_EXCUTE);
            	
            } else if (action.equals(ACTION_SER_SCAN_STOP_NG_RSP)) {            	
            	Toast.makeText(mContext, "Failed to Stop BLE Scan", Toast.LENGTH_LONG) .show();
            	isScanExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_SCAN_EXCUTE);
            	
		    } else if (action.equals(ACTION_SER_ADV_START_OK_RSP)) {            	
        		Toast.makeText(mContext, "Succed to Start BLE Advertise", Toast.LENGTH_LONG) .show();
        		isAdvExcute = true;
        		mHandler.sendEmptyMessage(FINISHED_ADV_EXCUTE);
        		
            } else if (action.equals(ACTION_SER_ADV_START_NG_RSP)) {            	
            	Toast.makeText(mContext, "Failed to Start BLE Advertise", Toast.LENGTH_LONG) .show();
            	isAdvExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_ADV_EXCUTE);
            	
            } else if (action.equals(ACTION_SER_ADV_STOP_OK_RSP)) {            	
            	Toast.makeText(mContext, "Succed to Stop BLE Advertise", Toast.LENGTH_LONG) .show();
            	isAdvExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_ADV_EXCUTE);
            	
            } else if (action.equals(ACTION_SER_ADV_STOP_NG_RSP)) {            	
            	Toast.makeText(mContext, "Failed to Stop BLE Advertise", Toast.LENGTH_LONG) .show();
            	isAdvExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_ADV_EXCUTE);
            	
            } else if (action.equals(ACTION_SER_SCAN_STOP_BLE_OFF_REQ)) {            	
            	Toast.makeText(mContext, "BLE is off. Stop BLE Scan ", Toast.LENGTH_LONG) .show();
            	isScanExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_SCAN_EXCUTE);
            	
            } else if (action.equals(ACTION_SER_ADV_STOP_BT_OFF_REQ)) {            	
            	Toast.makeText(mContext, "BT is off. Stop Advertise", Toast.LENGTH_LONG) .show();
            	isAdvExcute = false;
            	mHandler.sendEmptyMessage(FINISHED_ADV_EXCUTE);
            	
            } else if (action.equals(ACTION_SER_SCAN_RESULT_DATA)) {            	
            	// A missing string extra gives null and a missing rssi gives -80.
            	String scanName = intent.getStringExtra("name");
            	String scanAddr = intent.getStringExtra("addr");
            	String scanLastSeen = intent.getStringExtra("lastseen");
            	int scanRssi = intent.getIntExtra("rssi", -80);
            	
            	addBluetoothDevice(new BluetoothItem(scanName, scanAddr, scanLastSeen, scanRssi));       	
            	
            } else {
            	// Reached, for example, by the class-name action that mLocalFilter also admits.
            	if (mDebugLog >= Common.DEBUG_NOTHING) Log.e(TAG, "it's not for me");
            }
	    }
	};
	
	/**
	 * Refreshes the adapter snapshot used by updateComponent. Below M it skips the LE and
	 * capability calls and resets every flag and counter to false or 0. On M and above it reads
	 * them from the adapter, treats advertising as possible when getBluetoothLeAdvertiser returns
	 * non-null, and reloads the run flags from preferences.
	 */
	public void checkParams() {
	    if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "[Start]CheckParams");
	    if (mDebugLog >= Common.DEBUG_ALL) DumpParams();

		mBtEnabled = mBluetoothAdapter.isEnabled();
		mBtState = mBluetoothAdapter.getState();

		if (Common.getSDKVer() < Build.VERSION_CODES.M) {
			mLeEnabled = false;
			mLeState = 0;
		    
			mMultipleAdvertisementSupported = false;
		    mPeripheralModeSupported = false;
		    
		    mOffloadedFilteringSupported = false;
		    mOffloadedScanBatchingSupported = false;
		    mHardwareTrackingFiltersAvailable = false;

			isServiceExcute = false;
			mNumberofRunningFunction = 0;  
			isScanExcute = false;			
			isAdvExcute = false;		
				
		} else {
			mLeEnabled = mBluetoothAdapter.isLeEnabled();
			mLeState = mBluetoothAdapter.getLeState();
			    
			mMultipleAdvertisementSupported = mBluetoothAdapter.isMultipleAdvertisementSupported();
			mPeripheralModeSupported = mBluetoothAdapter.getBluetoothLeAdvertiser() != null;
		    
			mOffloadedFilteringSupported = mBluetoothAdapter.isOffloadedFilteringSupported();
			mOffloadedScanBatchingSupported = mBluetoothAdapter.isOffloadedScanBatchingSupported();
			mHardwareTrackingFiltersAvailable = mBluetoothAdapter.isHardwareTrackingFiltersAvailable();

			isServiceExcute = mPrefs.getBoolean("prefServiceExcute", isServiceExcute);
			mNumberofRunningFunction = mPrefs.getInt("prefNumberofRunningFunction", mNumberofRunningFunction);
			isScanExcute = mPrefs.getBoolean("prefScanExcute", isScanExcute);
			isAdvExcute = mPrefs.getBoolean("prefAdvExcute", isAdvExcute);	
		}
		
	    if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "[end]CheckParams");
	    if (mDebugLog >= Common.DEBUG_ALL) DumpParams();
	}
	  
	/**
	 * Logs at error level without checking mDebugLog; each caller checks DEBUG_ALL first.
	 */
	public void DumpParams() {
		Log.e(TAG, "=============== DumpParams =================");
		Log.e(TAG, "mBtEnabled: "+mBtEnabled);
		Log.e(TAG, "mBtState: "+mBtState);
		Log.e(TAG, "mLeEnabled: "+mLeEnabled);
		Log.e(TAG, "mLeState: "+mLeState);
		Log.e(TAG, "mMultipleAdvertisementSupported: "+mMultipleAdvertisementSupported);
		Log.e(TAG, "mPeripheralModeSupported: "+mPeripheralModeSupported);
		Log.e(TAG, "mOffloadedFilteringSupported: "+mOffloadedFilteringSupported);
		Log.e(TAG, "mOffloadedScanBatchingSupported: "+mOffloadedScanBatchingSupported);
		Log.e(TAG, "mHardwareTrackingFiltersAvailable: "+mHardwareTrackingFiltersAvailable);
		Log.e(TAG, "isServiceExcute: "+isServiceExcute);
		Log.e(TAG, "mNumberofRunningFunction: "+mNumberofRunningFunction);
		Log.e(TAG, "isScanExcute: "+isScanExcute);	
		Log.e(TAG, "isAdvExcute: "+isAdvExcute);	
		Log.e(TAG, "==========================================");
	}

	/**
	 * mTimer being null means no timer is running; mProgress holds the most recent dialog, which
	 * is the one stopTimerThread dismisses.
	 */
	private ProgressDialog mProgress;
	public AsyncTask<Integer, Integer, Integer> mTimer;

	/**
	 * Starts a timer only when none is running, so a second request while one is running reuses
	 * it.
	 */
	private synchronized void startTimerThread(int flag) {
		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start StopTimerThread");
		if (mTimer == null) {
			mTimer = new AsyncCheckState().execute(flag);
		}
		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "End StartTimerThread");
	}
	
	/**
	 * Called by the timer's own worker thread when its wait ends and by onDestroy. cancel(true)
	 * interrupts the worker, and clearing mTimer lets the next request start a new timer.
	 */
	private synchronized void stopTimerThread() {
		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start StopTimerThread");
		if (mTimer != null) {
			mTimer.cancel(true);
			mTimer = null;
		    mProgress.dismiss();
			if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "mProgress.dismiss()");
		}
		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "End StopTimerThread");
	}
	
	
	// Synchronized with stopTimerThread, which the timer's thread calls, so a new dialog is never
	// left without a timer to dismiss it.
	private synchronized void startProgressDial(int flag) {
			
		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start StartProgressDial");	
		startTimerThread(flag);
	
		mProgress = new ProgressDialog(mContext);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setTitle("Processing");
		mProgress.setMessage("Please wait a sec..");
		// The back key cannot close the dialog, only its Cancel button, and that closes only the
		// dialog: the timer keeps running and dismisses it later.
		mProgress.setCancelable(false);
		mProgress.setButton("Cancel", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				mProgress.cancel();
			}
		});
		mProgress.show();
				
		if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "End StartProgressDial");
	}

	// Waits a mode-dependent delay, then stops the timer and dismisses the progress dialog.
	class AsyncCheckState extends AsyncTask<Integer, Integer, Integer> {	  
		@Override
		protected void onPreExecute() {	      
		    super.onPreExecute();	      
		}	  
		
		@Override
		protected Integer doInBackground(Integer... arg0) {
			// One pass sleeps 1 s plus the mode delay, then calls stopTimerThread, which cancels
			// this task, so isCancelled ends the loop. For example, FOR_STOP_SCAN_TIMER gives 1000
			// + 4000 = 5000 ms. An unknown mode waits only the first 1 s.
			while (! isCancelled()) {
				try {
				    if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "AsyncCheckState: mode"+arg0[0]);
				    Thread.sleep(1000L);
					switch (arg0[0]) {
						case FOR_START_TASK_TIMER:
							Thread.sleep(2000L);
							break;
							
						case FOR_FINISH_TASK_TIMER:
							Thread.sleep(3000L);
							break;
							
						case FOR_STOP_SCAN_TIMER:
							Thread.sleep(4000L);
							break;
							
						case FOR_STOP_ADV_TIMER:
							Thread.sleep(4000L);
							break;
							
						default:
							break;
					}	
					stopTimerThread();
				} catch (InterruptedException e) {	  
					e.printStackTrace();
				}
			}
				// After cancellation AsyncTask calls onCancelled instead of onPostExecute, and the
				// result is not used.
				return null;
		}
  
		@Override
		protected void onPostExecute(Integer result) {	      
		    super.onPostExecute(result);	      
		}
		@Override
		protected void onCancelled() {	      
		    super.onCancelled();
		}	
	}
	
	/**
	 * Searches the list linearly, so each result costs one pass over mScanList.
	 */
	private void addBluetoothDevice(BluetoothItem addBTItem) {        
    	boolean foundItemFlag = false;
    	Iterator<BluetoothItem> iter = mScanList.iterator();
	    while(iter.hasNext()) {
	    	BluetoothItem tmpItem = iter.next();
	    	// Entries are keyed by name and address together; a device may advertise no name. A
	    	// repeat sighting refreshes RSSI and last-seen on the existing row instead of adding
	    	// one, and only a newly appended row calls notifyDataSetChanged.
	    	if(TextUtils.equals(tmpItem.getName(), addBTItem.getName())) {
	    		if(tmpItem.getAddr().equals(addBTItem.getAddr())) {
	    			tmpItem.setRssi(addBTItem.getRssi());
	    			tmpItem.setLastSeen(addBTItem.getLastSeen());
	        		foundItemFlag = true;
	        		break;
	    		}
    		} 
    	}
	    
	    // For example, two broadcasts with the same name and address leave one row that holds the
	    // second RSSI. A new address under the same name adds a second row.
	    if(!foundItemFlag) {
	        mScanList.add(addBTItem);
			mAdapter.notifyDataSetChanged();
	    }		
	}
	
	/**
	 * One row of scan data. Fields start as "" but the constructors replace them with the given
	 * values, which may be null when an extra was missing.
	 */
	public class BluetoothItem{

		private String mName = "";
		private String mAddr = "";
		private String mLastSeen ;
		private boolean mBonded;
		private int mRssi;
			
		BluetoothItem(){
			
		}
		
		/**
		 * The scan-result path uses this constructor, so mBonded is always false for items built
		 * from broadcasts.
		 */
		BluetoothItem(String name, String addr, String lastseen, int rssi){
			mName = name;
			mAddr = addr;
			mLastSeen = lastseen;
			mBonded = false;
			mRssi = rssi;
		}

		BluetoothItem(String name, String addr, String lastseen, boolean bonded, int rssi){
			mName = name;
			mAddr = addr;
			mLastSeen = lastseen;
			mBonded = bonded;
			mRssi = rssi;
		}
		
		public String getAddr(){
			return mAddr;
		}
		public String getLastSeen(){
			return mLastSeen;
		}
		public  String getName(){
			return mName;
		}
		public boolean getBonded(){
			return mBonded;
		}
		public int getRssi(){
			return mRssi;
		}
		
		public void setAddr(String addr){
			mAddr = addr;
		}
		public void setLastSeen(String lastseen){
			mLastSeen = lastseen;
		}
		public void setName(String name){
			mName = name;
		}
		public void setBonded(boolean bond){
			mBonded = bond;
		}
		public void setRssi(int rssi){
			mRssi = rssi;
		}
	}
}
