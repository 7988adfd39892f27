/*
 * Runs a background Android service that scans for and advertises Bluetooth LE packets when the
 * app asks. App requests arrive as local broadcasts, and the receiver turns each one into a
 * message for ServiceHandler, whose thread runs the start and stop methods one at a time. Each of
 * those methods updates the scan and advertise flags and a running-function counter, saves them
 * through UpdateServiceState, shows or cancels an ongoing notification and answers with an OK or
 * NG local broadcast. A system receiver watches adapter state and posts BT-off stops. onCreate
 * must build the handler before onStartCommand posts START_SERVICE to it.
 */
package com.app.analyze.bluetooth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.app.analyze.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BluetoothStatusService extends Service {
	private final static String TAG = "ExampleLab:bluetooth";
	/**
	 * Message codes for ServiceHandler.handleMessage; ERROR_STATE is posted for an unmatched local
	 * action and lands in the default case.
	 */
	private final static int STATE_SERVICE = 0;
	private final static int START_SERVICE = 1;
	private final static int STOP_SERVICE = 2;
	private final static int START_SCAN = 3;
	private final static int STOP_SCAN = 4;
	private final static int START_ADV = 5;
	private final static int STOP_ADV = 6;
	private final static int STOP_SCAN_BT_OFF = 7;
	private final static int STOP_ADV_BT_OFF = 8;
	private final static int ERROR_STATE = -1;
	/**
	 * Log levels compared with mDebugLog; a log guarded by >= DEBUG_NOTHING prints at every level
	 * of 0 or above, and DEBUG_ALL also dumps the state on each save.
	 */
	private final static int DEBUG_NOTHING = 0;
	private final static int DEBUG_LOW = 1;
	private final static int DEBUG_ALL = 2;
	/**
	 * Ticker and content text of the ongoing scan and advertise notifications.
	 */
	private final static String sScanContentText = "BLE Scanning";
	private final static String sAdvContentText = "BLE Advertising";

	// Local broadcast actions exchanged between the app and this service
	private final static String ACTION_APP_SERVICE_START_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_APP_SERVICE_START_REQ";
	/**
	 * APP actions are requests the local receiver accepts; SER actions are what this service
	 * broadcasts back: OK and NG replies, scan results, state replies and BT-off notices.
	 */
	private final static String ACTION_SER_SERVICE_START_OK_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SERVICE_START_OK_RSP";
	private final static String ACTION_APP_SERVICE_STOP_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_APP_SERVICE_STOP_REQ";
	private final static String ACTION_SER_SERVICE_STOP_OK_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SERVICE_STOP_OK_RSP";
	private final static String ACTION_APP_SCAN_START_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_APP_SCAN_START_REQ";
	private final static String ACTION_SER_SCAN_START_OK_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SCAN_START_OK_RSP";
	private final static String ACTION_SER_SCAN_START_NG_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SCAN_START_NG_RSP";
	private final static String ACTION_APP_SCAN_STOP_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_APP_SCAN_STOP_REQ";
	private final static String ACTION_SER_SCAN_STOP_OK_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SCAN_STOP_OK_RSP";
	private final static String ACTION_SER_SCAN_STOP_NG_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SCAN_STOP_NG_RSP";
	private final static String ACTION_SER_SCAN_STOP_BLE_OFF_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SCAN_STOP_BLE_OFF_REQ";	
	private final static String ACTION_APP_ADV_START_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_APP_ADV_START_REQ";
	private final static String ACTION_SER_ADV_START_OK_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_ADV_START_OK_RSP";
	private final static String ACTION_SER_ADV_START_NG_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_ADV_START_NG_RSP";
	private final static String ACTION_APP_ADV_STOP_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_APP_ADV_STOP_REQ";
	private final static String ACTION_SER_ADV_STOP_OK_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_ADV_STOP_OK_RSP";
	private final static String ACTION_SER_ADV_STOP_NG_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_ADV_STOP_NG_RSP";
	/**
	 * Sent once per scan result, carrying the extras name, rssi, addr and lastseen filled in
	 * onScanResult.
	 */
	private final static String ACTION_SER_SCAN_RESULT_DATA = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SCAN_RESULT_DATA";
	private final static String ACTION_APP_SERVICE_STATE_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_APP_SERVICE_START_REQ";
	private final static String ACTION_SER_SERVICE_STATE_RSP = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_SERVICE_STATE_RSP";
	private final static String ACTION_SER_ADV_STOP_BT_OFF_REQ = "com.app.analyze.bluetooth"
			+ ".ACTION_SER_ADV_STOP_BT_OFF_REQ";				

	/**
	 * Stays DEBUG_NOTHING until onStartCommand reads prefDebugLevel, so the DEBUG_LOW log at the
	 * end of onCreate never prints.
	 */
	private int mDebugLog = DEBUG_NOTHING;
	/**
	 * Separate notification ids let the scan and advertise notifications be shown and cancelled
	 * independently, so both can be on screen at once.
	 */
	private static final int mAdvNotification = 1;
	private static final int mScanNotification = 0;
	/**
	 * Extra keys read from scan and advertise start requests; when an extra is missing, the
	 * current mode is kept.
	 */
	public final static String mScanModeName = "ScanMode";
	public final static String mAdvModeName = "AdvMode";
	
	/**
	 * Passed straight to ScanSettings.setScanMode and AdvertiseSettings.setAdvertiseMode when a
	 * start runs, so they must hold modes those builders accept.
	 */
	private int mScanMode;
	private int mAdvMode;
	int mStartMode;
	//bluetooth setting
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Cached adapter states, refreshed by UpdateBtState before every check that reads them.
	 */
	private int mBtState;
	private int mLeState;
	/**
	 * The scanner is fetched once and then reused, while the advertiser is fetched again on each
	 * start.
	 */
	private BluetoothLeScanner mBLEScanner;
	private BluetoothLeAdvertiser mBLEAdvertiser;
	private NotificationManager mNotificationManager;

	/**
	 * Looper of the HandlerThread started in onCreate; onDestroy quits it.
	 */
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;

	/**
	 * Also marks whether the receivers are registered, which onStartCommand tests so that it
	 * registers them only once.
	 */
	private IntentFilter mBluetoothFilter;
	private IntentFilter mLocalFilter;
	LocalBroadcastManager mLocalBroadcastManager;

	/* SharedPreferences holding the service state: mPrefs
	 * (obtained with getSharedPreferences)
	*/
	private SharedPreferences mPrefs;
	/* Editor used to write the service state into mPrefs
	*/
	private SharedPreferences.Editor mPrefsEditor;
	//Service state
	private boolean isServiceExcute;
	/**
	 * True from a successful start call until a stop, a BT-off stop, a reported start failure or
	 * onDestroy; the handler tests these flags to drop repeated starts and stray stops.
	 */
	private boolean isScanExcute;
	private boolean isAdvExcute;
	/**
	 * Raised on each successful start and lowered on each stop or rollback; every decrement is
	 * guarded so the count never goes below zero.
	 */
	private int mNumberofRunningFunction;

//global receiver: handle bluetooth on and off
	BroadcastReceiver mGlobalBroadcastReceiver = new BroadcastReceiver() {
		// Runs on the main thread and only posts messages, so the stop work runs on the service
		// thread after any start or stop already queued.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "mGlobalBroadcastReceiver: " + action);
			}
			// This acts while a scan or an advertisement is running. Advertising is stopped once
			// the adapter leaves STATE_ON. Scanning is also kept in STATE_BLE_ON, so in BLE-only
			// mode advertising stops and scanning goes on.
			if ((isScanExcute || isAdvExcute)&&(BluetoothAdapter.ACTION_BLE_STATE_CHANGED.equals(action)||BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))) {
				// The two checks below are independent, so a full power-off posts both
				// STOP_ADV_BT_OFF and STOP_SCAN_BT_OFF; the handler then drops whichever function
				// was not running.
				UpdateBtState();
				if (mLeState == BluetoothAdapter.STATE_ON) {
			        if (mDebugLog >= DEBUG_LOW) {
						Log.d(TAG, "BT is still On. Do nothing");
			        }

				}else{
			        if (mDebugLog >= DEBUG_LOW) {
						Log.d(TAG, "BT is OFF. Stop Adv!");
					}
					mServiceHandler.sendEmptyMessage(STOP_ADV_BT_OFF);
		        }

				if((mLeState == BluetoothAdapter.STATE_BLE_ON)||(mLeState == BluetoothAdapter.STATE_ON)){
					if (mDebugLog >= DEBUG_LOW) {
						Log.d(TAG, "BLE is still On. Do nothing");
					}
				}else{
					if (mDebugLog >= DEBUG_LOW) {
						Log.d(TAG, "BLE is OFF. Stop Scan!");
					}
					mServiceHandler.sendEmptyMessage(STOP_SCAN_BT_OFF);
				}
			}else{
					if (mDebugLog >= DEBUG_LOW) {
						Log.d(TAG, "it's not for me");
					}	
			}


		}
	};

	private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
		// Runs on the main thread. Scan and advertise modes are copied from the intent here,
		// before the message is posted, so the start that handles the message uses them.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "mLocalBroadcastReceiver: " + action);
			}
			if (action.equals(ACTION_APP_SERVICE_STATE_REQ)) {
				mServiceHandler.sendEmptyMessage(STATE_SERVICE);
			} else if (action.equals(ACTION_APP_SERVICE_STOP_REQ)) {
				mServiceHandler.sendEmptyMessage(STOP_SERVICE);
			} else if (action.equals(ACTION_APP_SCAN_START_REQ)) {
				// Example: a scan start request without a ScanMode extra keeps the mode loaded
				// from prefScanMode or set by the previous request.
				mScanMode = intent.getIntExtra(mScanModeName, mScanMode);
				if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "intent.getIntExtra: mScanModeName: " + mScanMode);
				}
				mServiceHandler.sendEmptyMessage(START_SCAN);
			} else if (action.equals(ACTION_APP_SCAN_STOP_REQ)) {
				mServiceHandler.sendEmptyMessage(STOP_SCAN);
			} else if (action.equals(ACTION_APP_ADV_START_REQ)) {
				mAdvMode = intent.getIntExtra(mAdvModeName, mAdvMode);
				if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "intent.getIntExtra: mAdvModeName: " + mAdvMode);
				}
				mServiceHandler.sendEmptyMessage(START_ADV);
			} else if (action.equals(ACTION_APP_ADV_STOP_REQ)) {
				mServiceHandler.sendEmptyMessage(STOP_ADV);
			} else {
				if (mDebugLog >= DEBUG_NOTHING) {
					Log.e(TAG, "Ignore local br because it's something wrong!");
				}
				// ERROR_STATE only saves the state again in the handler's default case, and the
				// app gets no reply.
				mServiceHandler.sendEmptyMessage(ERROR_STATE);
			}

		}
	};

	/**
	 * Runs on each startService call after onCreate has made mServiceHandler. It reloads prefs,
	 * registers the receivers once and posts START_SERVICE with the start id in arg1, which the
	 * handler only logs. The intent is never read, so a sticky restart with a null intent takes
	 * the same path, and START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
  	public int onStartCommand(final Intent intent, int flags, int startId) {
          super.onStartCommand(intent, flags, startId);
          if (mDebugLog >= DEBUG_NOTHING) {
          	Log.d(TAG, "onStartCommand: BluetoothStatusService");
          }
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//get prefs
		mPrefs = getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE);
		// mAdvMode is not loaded and starts at 0, ADVERTISE_MODE_LOW_POWER.
		mScanMode = mPrefs.getInt("prefScanMode", BluetoothLESettingActivity.SCAN_MODE_LOW_POWER);
		// Read on every start, so a changed debug level takes effect at the next startService.
		mDebugLog = mPrefs.getInt("prefDebugLevel", DEBUG_NOTHING);
		// The editor is kept for the life of the service and committed by each UpdateServiceState.
		mPrefsEditor = mPrefs.edit();

		// A repeated start finds the receivers registered already.
		if (mBluetoothFilter == null) {
			mBluetoothFilter = new IntentFilter();
			mBluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			mBluetoothFilter.addAction(BluetoothAdapter.ACTION_BLE_STATE_CHANGED);
			registerReceiver(mGlobalBroadcastReceiver, mBluetoothFilter);

			// The filter also matches an action equal to this class's name; the local receiver has
			// no branch for it, so such a broadcast would post ERROR_STATE.
			mLocalFilter = new IntentFilter(this.getClass().getName());
			mLocalFilter.addAction(ACTION_APP_SERVICE_START_REQ);
			mLocalFilter.addAction(ACTION_APP_SERVICE_STOP_REQ);
			mLocalFilter.addAction(ACTION_APP_SERVICE_START_REQ);
			mLocalFilter.addAction(ACTION_APP_SCAN_START_REQ);
			mLocalFilter.addAction(ACTION_APP_SCAN_STOP_REQ);
			mLocalFilter.addAction(ACTION_APP_ADV_START_REQ);
			mLocalFilter.addAction(ACTION_APP_ADV_STOP_REQ);
			// Kept in a field because the start, stop and scan-result paths all send through it.
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
			mLocalBroadcastManager.registerReceiver(mLocalBroadcastReceiver, mLocalFilter);
		}

		// The START_SERVICE case answers with ACTION_SER_SERVICE_START_OK_RSP after InitService,
		// if that runs.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
	    msg.what = START_SERVICE;
	    if (mDebugLog >= DEBUG_LOW) {
	    	Log.i(TAG, "msg.what: " + msg.what + " msg.arg1: " + msg.arg1);
	    }
	    mServiceHandler.sendMessage(msg);
	    if (mDebugLog >= DEBUG_LOW) {
       		Log.d(TAG, "onStartCommand: BluetoothStatusService END");
       	}	    
	    return START_STICKY;
	}
	
// functions
	/**
	 * Estimates the distance to a beacon from its TX power and RSSI.
	 * @param txPower - TX power
	 * @param rssi - received signal strength
	 * @return Estimated distance to the beacon, or -1 if rssi is 0
	 */

	protected static double calculateDistance(int txPower, double rssi) {
		double distance = -1;
		if (rssi == 0) {
			distance = -1.0;
		} else {
			// The ratio of RSSI to TX power picks the curve. Example: txPower -59 with rssi -59
			// gives ratio 1.0, so the second branch returns 0.89976 + 0.111 = 1.01076; rssi -30
			// gives a ratio of about 0.508, and the first branch returns about 0.00115.
			double ratio = rssi * 1.0 / txPower;
			if (ratio < 1.0) {
				distance = Math.pow(ratio, 10);
			} else {
				distance = 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
			}
		}
		return distance;
	}

	/**
	 * Log-distance path-loss formula with exponent n, where A is the RSSI that maps to distance 1.
	 * Example: rssi -65.931 gives 10^0 = 1, and rssi -85.931 gives 10^(20/20) = 10. Only the scan
	 * result log uses it.
	 */
	protected static double getDistance(double rssi) {
		double n = 2.0;
		double A = -65.931;

	    double distance = Math.pow(10.0d, (A - rssi)/(10.0d * n));

		return distance;
	}

	/**
	 * Runs on the service thread from START_SCAN only when no scan is flagged. If the adapter is
	 * on or in BLE-only mode, it starts a filtered scan, records it as running and answers OK;
	 * otherwise it answers NG. In both cases the state is saved before the reply, so prefs already
	 * hold it when the app is told.
	 */
	private void StartScan() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start StartScan()");
		}	
	    UpdateBtState();

		final byte[] nullData = new byte[0];
        List<ScanFilter> mListScanFilters;

        mListScanFilters  = new ArrayList<ScanFilter>();
		ScanSettings mScanSettings = new ScanSettings.Builder()
		          .setScanMode(mScanMode)
		          .build();

		ScanFilter.Builder mScanBuilder = new ScanFilter.Builder();
		// Filter keyed on manufacturer id 0x1d; with empty data and mask, no payload bytes are
		// compared.
		mScanBuilder.setManufacturerData(0x1d, nullData, nullData);
        ScanFilter mScanFilter = mScanBuilder.build();
        mListScanFilters.add(mScanFilter);


 		Intent intent = new Intent();
		// Either LE state BLE_ON or classic state ON is enough; in any other state no scanner is
		// fetched and NG is sent.
		if (((mLeState == BluetoothAdapter.STATE_BLE_ON) || (mBtState == BluetoothAdapter.STATE_ON))) {
			if (mBLEScanner != null) {
				if (mDebugLog >= DEBUG_LOW) {
					Log.v(TAG, "mScanner != null");
				}
			} else {
				if (mDebugLog >= DEBUG_LOW) {
					Log.v(TAG, "mScanner == null");
				}
				// getBluetoothLeScanner can return null when the adapter is off, so the null test
				// below still guards startScan.
				mBLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
			}

			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "StartScan() mScanMode :" + mScanMode);
			}
		    if (mBLEScanner != null) {
		    	if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "sendBroadcast: ACTION_START_SCAN_OK_RSP");
		    	}
				mBLEScanner.startScan(mListScanFilters, mScanSettings, mScanCallback);
		       	// The flag and counter are set as soon as startScan returns; a later onScanFailed
		       	// rolls them back through StartFailed(true).
		       	isScanExcute = true;
		       	mNumberofRunningFunction ++;
           		showNotification(sScanContentText, mScanNotification);
		        intent.setAction(ACTION_SER_SCAN_START_OK_RSP);
		    } else {
		    	if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "sendBroadcast: ACTION_START_SCAN_NG_RSP");
		    	}
		        intent.setAction(ACTION_SER_SCAN_START_NG_RSP);
		    }

		} else {
			if (mDebugLog >= DEBUG_NOTHING) {
				Log.e(TAG, "sendBroadcast: ACTION_START_SCAN_NG_RSP");
			}	        
			intent.setAction(ACTION_SER_SCAN_START_NG_RSP);
		}

		UpdateServiceState();
		mLocalBroadcastManager.sendBroadcast(intent);
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "End StartScan()");
		}	
	}

	// Device scan callback.
	ScanCallback mScanCallback = new ScanCallback() {
	    // Called for each matching advertisement; it forwards the name, RSSI, address and receive
	    // time to the app.
	    @Override
	    public void onScanResult(int callbackType, ScanResult result) {
	        super.onScanResult(callbackType, result);

	        // getDeviceName returns null when the record carries no name field, and that null goes
	        // into the name extra.
	        String bluetoothDeviceName = result.getScanRecord().getDeviceName();
	        int rssi = result.getRssi();
	        int txPowerLevel = result.getScanRecord().getTxPowerLevel();

	        String bluetoothDeviceAddress = result.getDevice().getAddress();
		//wall-clock time at which the advertisement was received
      		long rxTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime() + result.getTimestampNanos() / 1000000;
      		// Example: a wall clock of 1,000,000 ms, elapsedRealtime of 50,000 ms and a timestamp
      		// of 49,000,000,000 ns (49,000 ms since boot) give 999,000 ms, one second before now.
      		Date rxDate = new Date(rxTimeMillis);

 	        Intent intent = new Intent();
	        intent.setAction(ACTION_SER_SCAN_RESULT_DATA);
	        intent.putExtra("name", bluetoothDeviceName);
	        intent.putExtra("rssi", rssi);
	        intent.putExtra("addr", bluetoothDeviceAddress);
	        // A new SimpleDateFormat is made per result; it uses the default locale and time zone
	        // and shows whole seconds.
	        intent.putExtra("lastseen", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rxDate));
	        mLocalBroadcastManager.sendBroadcast(intent);

            if (mDebugLog >= DEBUG_NOTHING) {
		        // Logged at every level of 0 or above, so each result writes a warning line that
		        // includes the getDistance estimate.
		        Log.w(TAG, bluetoothDeviceName + ", rssi " + rssi + ", tx " + txPowerLevel + ", " + BluetoothStatusService.getDistance(rssi) + "\n");
			}
	    }
	    // The failure may follow an OK reply already sent; StartFailed reverts the state on the
	    // service thread.
	    @Override
	    public void onScanFailed(int errorCode) {
	        super.onScanFailed(errorCode);
	        if (mDebugLog >= DEBUG_NOTHING) {
				Log.e(TAG, "onScanFailed errorCode " + errorCode);
			}
	        StartFailed(true);
	    }
	};	

	/**
	 * Called from STOP_SCAN only while a scan is flagged. stopScan runs only if the adapter is on
	 * or BLE-on and a scanner exists. The flag, counter and scan notification are cleared
	 * whichever reply is chosen, so after an NG stop the service still records no scan.
	 */
	private void StopScan() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start StopScan()");
		}	
    	UpdateBtState();

 		Intent intent = new Intent();
		if (!((mLeState == BluetoothAdapter.STATE_BLE_ON) || (mBtState == BluetoothAdapter.STATE_ON))) {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "BT does not trun on.");
			}

			if (mDebugLog >= DEBUG_NOTHING) {
				Log.e(TAG, "sendBroadcast: ACTION_START_SCAN_NG_RSP");
			}		
			intent.setAction(ACTION_SER_SCAN_STOP_NG_RSP);
		} else if ((mBLEScanner != null) && (mScanCallback != null)) {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "sendBroadcast: ACTION_START_SCAN_OK_RSP");
			}		
			mBLEScanner.stopScan(mScanCallback);
			intent.setAction(ACTION_SER_SCAN_STOP_OK_RSP);
		} else {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "sendBroadcast: ACTION_START_SCAN_NG_RSP");
			}	
			intent.setAction(ACTION_SER_SCAN_STOP_NG_RSP);
		}

        isScanExcute = false;
        if (mNumberofRunningFunction > 0) {
            mNumberofRunningFunction --;
        }
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mScanNotification);
		}
        UpdateServiceState();
		mLocalBroadcastManager.sendBroadcast(intent);
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG,  "End StopScan()");
		}
	}

	/**
	 * Called from STOP_SCAN_BT_OFF after the system receiver saw the LE state leave BLE_ON and ON.
	 * It clears the scan flag, counter and notification, then tells the app with
	 * ACTION_SER_SCAN_STOP_BLE_OFF_REQ instead of an OK or NG reply.
	 */
	private void StopScanDuetoBleOff() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start StopScanDuetoBleOff()");
		}

		if ((mBLEScanner != null) && (mScanCallback != null)) {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "mScanner.stopScan(mScanCallback);");
			}
		} else {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "((mScanner == null) || (mScanCallback == null )) do nothing");
			}	
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mScanNotification);
		}
        isScanExcute = false;
        if (mNumberofRunningFunction > 0) {
            mNumberofRunningFunction --;
        }

		Intent intent = new Intent(ACTION_SER_SCAN_STOP_BLE_OFF_REQ);
        UpdateServiceState();
		mLocalBroadcastManager.sendBroadcast(intent);
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "end StopScanDuetoBleOff()");
		}

	}

	/**
	 * Runs from START_ADV only when no advertisement is flagged. It advertises manufacturer id
	 * 0x1d with empty data plus the device name and TX power. If these do not fit, the stack
	 * reports ADVERTISE_FAILED_DATA_TOO_LARGE to onStartFailure, which reverts the state.
	 */
	private void StartAdvertise() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start StartAdvertise()");
		}
    	UpdateBtState();

		final byte[] nullData = new byte[0];
		// ADV_TIME_OUT_DEF is both the stack timeout and, below, the delay in milliseconds of the
		// self-posted STOP_ADV, so the two end together.
		AdvertiseSettings mAdvSettings = new AdvertiseSettings.Builder()
		          .setAdvertiseMode(mAdvMode)
		          .setTimeout(BluetoothLESettingActivity.ADV_TIME_OUT_DEF)
		          .build();

		AdvertiseData.Builder builder = new AdvertiseData.Builder();
		builder.addManufacturerData(0x1d, nullData)
 		         		.setIncludeDeviceName(true)
 		         		.setIncludeTxPowerLevel(true);

		AdvertiseData mAdvData = builder.build();
 		Intent intent = new Intent();
		if (!((mLeState == BluetoothAdapter.STATE_BLE_ON) || (mBtState == BluetoothAdapter.STATE_ON))) {
		    if (mDebugLog >= DEBUG_NOTHING) {
				Log.e(TAG, "sendBroadcast: ACTION_SER_ADV_START_NG_RSP");
			}
			intent.setAction(ACTION_SER_ADV_START_NG_RSP);
		} else if ((mBLEAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser()) == null) {
			if (mDebugLog >= DEBUG_LOW) {
				Log.v(TAG, "mAdvertiser == null");
				Log.d(TAG, "Bluetooth LE advertising not supported");
			}
			intent.setAction(ACTION_SER_ADV_START_NG_RSP);
		} else {
			if (mDebugLog >= DEBUG_LOW) {
				Log.v(TAG, "mAdvertiser != null");
				Log.d(TAG, "StartAdvertise() mAdvMode :" + mAdvMode);
			}
			mBLEAdvertiser.startAdvertising(mAdvSettings, mAdvData, mAdvCallback);
			// The flag, counter and notification are set before the callback reports;
			// onStartFailure resets them after a failed start.
			isAdvExcute = true;
			mNumberofRunningFunction ++;
            showNotification(sAdvContentText, mAdvNotification);
			// Advertising ends by itself after the timeout above and no callback tells of it, so
			// the state is reset then as for a stop request. Every other stop drops this message.
			mServiceHandler.sendMessageDelayed(mServiceHandler.obtainMessage(STOP_ADV, mAdvCallback), BluetoothLESettingActivity.ADV_TIME_OUT_DEF);
			intent.setAction(ACTION_SER_ADV_START_OK_RSP);
		}
        UpdateServiceState();
		mLocalBroadcastManager.sendBroadcast(intent);
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG,  "End StartAdvertise()");
		}
	}

	/**
	 * A single callback instance is used for start and stop, because stopAdvertising identifies
	 * the advertisement by it; the timeout message also carries it as its tag.
	 */
	AdvertiseCallback mAdvCallback = new  AdvertiseCallback() {
	    @Override
	    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
	        super.onStartSuccess(settingsInEffect);
	        if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "onStartSuccess");
			}	
	    }
	    @Override
	    public void onStartFailure(int errorCode) {
	        super.onStartFailure(errorCode);
		    String mLogString = "UNKNOWN";
			// Maps the AdvertiseCallback error constants to names for the log; any other code logs
			// UNKNOWN.
			switch (errorCode) {
				case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
				   mLogString = "ADVERTISE_FAILED_ALREADY_STARTED";
				break;
				case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
				   mLogString = "ADVERTISE_FAILED_DATA_TOO_LARGE";
				break;
				case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
				   mLogString = "ADVERTISE_FAILED_FEATURE_UNSUPPORTED";
				break;
				case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
				   mLogString = "ADVERTISE_FAILED_INTERNAL_ERROR";
				break;
				case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
				   mLogString = "ADVERTISE_FAILED_TOO_MANY_ADVERTISERS";
				break;
			}
	        if (mDebugLog >= DEBUG_NOTHING) {
				Log.e(TAG, "onStartFailure errorCode " + mLogString);
			}
	        // The rollback runs on the service thread, not in this callback.
	        StartFailed(false);
	    }
	};

	/**
	 * The stack reports a failed scan or advertisement start after StartScan or StartAdvertise
	 * answered OK. On the service thread, after them, the flag, the counter and the notification
	 * they set are reset and the app gets the NG response.
	 */
	private void StartFailed(final boolean scan) {
		// Posting queues the rollback behind messages already waiting, so a stop queued earlier
		// runs first.
		mServiceHandler.post(new Runnable() {
			@Override
			public void run() {
				// If a stop has already cleared the flag, nothing changes, so the counter is not
				// lowered twice and no NG follows the stop reply. Example: flag true and counter 1
				// become false and 0, the notification is removed and NG is sent.
				if (!(scan ? isScanExcute : isAdvExcute)) {
					return;
				}
				if (scan) {
					isScanExcute = false;
				} else {
					isAdvExcute = false;
					mServiceHandler.removeMessages(STOP_ADV, mAdvCallback);
				}
				if (mNumberofRunningFunction > 0) {
					mNumberofRunningFunction --;
				}
				mNotificationManager.cancel(scan ? mScanNotification : mAdvNotification);
				UpdateServiceState();
				mLocalBroadcastManager.sendBroadcast(new Intent(scan ? ACTION_SER_SCAN_START_NG_RSP : ACTION_SER_ADV_START_NG_RSP));
			}
		});
	}

	/**
	 * Called from STOP_ADV, either an app request or the timeout message, only while an
	 * advertisement is flagged. stopAdvertising runs when the adapter is on or BLE-on and an
	 * advertiser was fetched. The flag, counter, pending timeout and notification are cleared
	 * whichever reply is sent.
	 */
	private void StopAdvertise() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start StopAdvertise()");
		}
        UpdateBtState();

 		Intent intent = new Intent();
		if (!((mLeState == BluetoothAdapter.STATE_BLE_ON) || (mBtState == BluetoothAdapter.STATE_ON))) {
			if (mDebugLog >= DEBUG_LOW) {
				Log.e(TAG, "BT does not trun on.");
			}

			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "sendBroadcast: ACTION_SER_ADV_STOP_NG_RSP");
			}	
			intent.setAction(ACTION_SER_ADV_STOP_NG_RSP);
		} else if (((mBLEAdvertiser != null) && (mAdvCallback != null ))) {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "sendBroadcast: ACTION_SER_ADV_STOP_OK_RSP");
			}		
			mBLEAdvertiser.stopAdvertising(mAdvCallback);
			intent.setAction(ACTION_SER_ADV_STOP_OK_RSP);
		} else {
			if (mDebugLog >= DEBUG_LOW) {
				Log.e(TAG, "sendBroadcast: ACTION_SER_ADV_STOP_NG_RSP");
			}		
			intent.setAction(ACTION_SER_ADV_STOP_NG_RSP);
		}
		isAdvExcute = false;
		// removeMessages matches both what and obj, so only the timeout message tagged with
		// mAdvCallback is dropped; a queued app STOP_ADV has a null obj and stays.
		mServiceHandler.removeMessages(STOP_ADV, mAdvCallback);
        if (mNumberofRunningFunction > 0) {
            mNumberofRunningFunction --;
        }
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mAdvNotification);
		}
        UpdateServiceState();
		mLocalBroadcastManager.sendBroadcast(intent);
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG,  "End StopAdvertise()");
		}
	}

	/**
	 * Called from STOP_ADV_BT_OFF when the LE state leaves ON. It clears the advertise flag,
	 * counter and notification, drops the pending timeout stop and informs the app with
	 * ACTION_SER_ADV_STOP_BT_OFF_REQ.
	 */
	private void StopAdvDuetoBtOff() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start StopAdvDuetoBtOff()");
		}

		if ((mBLEAdvertiser != null) && (mAdvCallback != null)) {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "mScanner.stopScan(mScanCallback);");
			}
		} else {
			if (mDebugLog >= DEBUG_LOW) {
				Log.d(TAG, "((mScanner == null) || (mScanCallback == null )) do nothing");
			}	
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mAdvNotification);
		}
        isAdvExcute = false;
        mServiceHandler.removeMessages(STOP_ADV, mAdvCallback);
        if (mNumberofRunningFunction > 0) {
            mNumberofRunningFunction --;
        }

		Intent intent = new Intent(ACTION_SER_ADV_STOP_BT_OFF_REQ);
        UpdateServiceState();
		mLocalBroadcastManager.sendBroadcast(intent);
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "end StopAdvDuetoBtOff()");
		}

	}

	/**
	 * Posts an ongoing notification under the given id, so repeating a call replaces only that
	 * notification; tapping it opens BluetoothMainActivity. It needs mNotificationManager, which
	 * onStartCommand sets.
	 */
	private void showNotification(String mContentText, int mNumNotification) {
        Intent notificationintent = new Intent(this, BluetoothMainActivity.class);
        // Request code 0 with equal intents yields the same PendingIntent for both notifications.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationintent, 0);

 		Notification mNotification =  new Notification.Builder(this)
                .setSmallIcon(R.drawable.main_bluetooth)
                .setTicker(mContentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("BluetoothStatusLeMonitor")
                .setContentText(mContentText)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();

		mNotificationManager.notify(mNumNotification, mNotification);

	}

	/**
	 * Runs from START_SERVICE only when the service is not yet flagged as running, and resets scan
	 * and advertise state to idle before saving it.
	 */
	private void InitService() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start InitService()");
		}
	    UpdateBtState();
	    isServiceExcute = true;

	    isScanExcute = false;
	    isAdvExcute = false;
	    mNumberofRunningFunction = 0;

        UpdateServiceState();
	}	

	/**
	 * getLeState is read alongside getState because in BLE-only mode getState reports STATE_OFF
	 * while getLeState reports STATE_BLE_ON.
	 */
	private void UpdateBtState() {
		mBtState = mBluetoothAdapter.getState();
		mLeState = mBluetoothAdapter.getLeState();
	}

    /* Function: UpdateServiceState
     * Write/Save current service state to sharedPreference
     *
     */
    private void UpdateServiceState() {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "Start UpdateServiceState()");
		}	    
        mPrefsEditor.putBoolean("prefServiceExcute", isServiceExcute);
        mPrefsEditor.putBoolean("prefScanExcute", isScanExcute);
        mPrefsEditor.putBoolean("prefAdvExcute", isAdvExcute);
        mPrefsEditor.putInt("prefNumberofRunningFunction", mNumberofRunningFunction);
        // commit writes synchronously on the calling thread, so prefs hold the new state before
        // any reply broadcast that follows.
        mPrefsEditor.commit();
		if (mDebugLog >= DEBUG_ALL) {
        	DumpParams();
        }
	}

	/**
	 * Logs at error level regardless of mDebugLog; UpdateServiceState calls it only at DEBUG_ALL.
	 */
	public void DumpParams(){
		Log.e(TAG, "=============== DumpParams =================");
		Log.e(TAG, "mBtState: "+ mBtState);
		Log.e(TAG, "mLeState: "+ mLeState);
		Log.e(TAG, "isServiceExcute: "+ isServiceExcute);
		Log.e(TAG, "isScanExcute: "+ isScanExcute);
		Log.e(TAG, "isAdvExcute: "+ isAdvExcute);
		Log.e(TAG, "mNumberofRunningFunction: "+ mNumberofRunningFunction);
		Log.e(TAG, "==========================================");
	}

	/**
	 * Runs on the main thread after stopSelf or a system stop. It stops running functions, saves
	 * idle state with isServiceExcute false, removes both notifications and receivers, and quits
	 * the looper; quitting drops pending messages such as the timeout STOP_ADV.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDebugLog >= DEBUG_NOTHING) {
			Log.d(TAG, "onDestroy: BluetoothStatusService");
        }	

        isServiceExcute = false;

	    // A scan or an advertisement still running stops with the service.
	    if (isScanExcute && mBLEScanner != null) {
	        mBLEScanner.stopScan(mScanCallback);
	    }
	    if (isAdvExcute && mBLEAdvertiser != null) {
	        mBLEAdvertiser.stopAdvertising(mAdvCallback);
	    }

	    isScanExcute = false;
	    isAdvExcute = false;
	    mNumberofRunningFunction = 0;

        UpdateServiceState();

		if (mNotificationManager != null) {
			mNotificationManager.cancel(mScanNotification);
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mAdvNotification);
		}
		unregisterReceiver(mGlobalBroadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
		mServiceLooper.quit();
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "onDestroy: BluetoothStatusService END");
        }	
	}

	/**
	 * Binding is not offered; clients reach the service only through startService and local
	 * broadcasts.
	 */
	@Override
	public IBinder onBind(Intent intent) {
      if (mDebugLog >= DEBUG_LOW) {
      	Log.d(TAG, "onBind: BluetoothStatusService");
      }	
		return null;
	}

	/**
	 * Runs once per instance before the first onStartCommand; the handler thread must exist before
	 * onStartCommand posts to mServiceHandler.
	 */
	@Override
	public void onCreate() {
          super.onCreate();
          Log.d(TAG, "onCreate: BluetoothStatusService");

          // Start up the thread running the service.
          HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
          thread.start();

          // Get the HandlerThread's Looper and use it for our Handler
          mServiceLooper = thread.getLooper();
          mServiceHandler = new ServiceHandler(mServiceLooper);
        if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "onCreate: BluetoothStatusService END");
        }	
	}

	/**
	 * Processes messages one at a time on the background thread, so starts, stops and failure
	 * rollbacks never overlap each other.
	 */
	private final class ServiceHandler extends Handler {
	    public ServiceHandler(Looper looper) {
	        super(looper);
	    }
	    @Override
	    public void handleMessage(Message msg) {
		if (mDebugLog >= DEBUG_LOW) {
			Log.d(TAG, "handleMessage: msg.what: " + msg.what + "  arg1: " + msg.arg1);
		}
		// A fresh intent is made per message; only some cases set an action on it and send it.
		Intent intent = new Intent();

		switch(msg.what) {
			// The state is saved before the reply, so prefs already hold it when the app is told.
			case STATE_SERVICE:
				if (mDebugLog >= DEBUG_LOW) {
		        	Log.d(TAG, "handleMessage: STATE_SERVICE");
				}
				UpdateServiceState();
				intent.setAction(ACTION_SER_SERVICE_STATE_RSP);
				mLocalBroadcastManager.sendBroadcast(intent);
				break;
			case START_SERVICE:
		        if (mDebugLog >= DEBUG_LOW) {
		            Log.d(TAG, "handleMessage: START_SERVICE");
		        }

	            // Each onStartCommand posts START_SERVICE. A new service clears the scan and
	            // advertise flags and the counter; a repeated start keeps those already running.
	            if (!isServiceExcute) {
	                InitService();
	            }
	            if (mDebugLog >= DEBUG_LOW) {
		            Log.d(TAG,"Send BR: im OK!");
	            }
	            intent.setAction(ACTION_SER_SERVICE_START_OK_RSP);
	            mLocalBroadcastManager.sendBroadcast(intent);
	            break;
       		// The OK reply goes out before stopSelf; cleanup follows later in onDestroy.
       		case STOP_SERVICE:
			    if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "handleMessage: STOP_SERVICE");
			    }		            
			    intent.setAction(ACTION_SER_SERVICE_STOP_OK_RSP);
			    mLocalBroadcastManager.sendBroadcast(intent);
	       		Toast.makeText(BluetoothStatusService.this, "Call Stop Service", Toast.LENGTH_LONG).show();
				stopSelf();
	            break;
			// A repeated start while a scan is running only saves the state again and sends no
			// reply.
			case START_SCAN:
				Toast.makeText(BluetoothStatusService.this, "Start Scan", Toast.LENGTH_LONG).show();
				if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "handleMessage: START_SCAN");
				}
	            if(isScanExcute == false){
	                if (mDebugLog >= DEBUG_LOW) {
	                    Log.d(TAG, "StartScan");
	                }
	                StartScan();
	            }else {
	                if (mDebugLog >= DEBUG_LOW) {
	                    Log.w(TAG, "Something wrong.");
	                }
	                UpdateServiceState();
	            }            
				break;

			// A stop with no scan running only saves the state and sends no reply.
			case STOP_SCAN:
			    Toast.makeText(BluetoothStatusService.this, "Stop Scan", Toast.LENGTH_LONG).show();
				if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "handleMessage: STOP_SCAN");
				}

				if(isScanExcute == true){
	            	if (mDebugLog >= DEBUG_LOW) {
	                	Log.d(TAG, "StopScan");
	            	}
	            	StopScan();
	        	}else{
	            	if (mDebugLog >= DEBUG_LOW) {
	            		Log.w(TAG, "Something wrong.");
	            	}
	            	UpdateServiceState();
	        	}
	        	break;
			case START_ADV:
				Toast.makeText(BluetoothStatusService.this, "Start ADV", Toast.LENGTH_LONG).show();
				if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "handleMessage: START_ADV");
				}
                if(isAdvExcute == false){
                    if (mDebugLog >= DEBUG_LOW) {
                        Log.d(TAG, "StartAdvertise");
                    }
                    StartAdvertise();
                }else {
                	if (mDebugLog >= DEBUG_LOW) {
                    	Log.w(TAG, "Something wrong.");
                	}
                	UpdateServiceState();
            	}
				break;

			// Both app requests and the self-posted timeout arrive here; after either one, a later
			// STOP_ADV finds isAdvExcute false and only saves the state.
			case STOP_ADV:
			    Toast.makeText(BluetoothStatusService.this, "Stop ADV", Toast.LENGTH_LONG).show();
				if (mDebugLog >= DEBUG_LOW) {
					Log.d(TAG, "handleMessage: STOP_ADV");
				}

	            if(isAdvExcute == true){
	                if (mDebugLog >= DEBUG_LOW) {
	                    Log.d(TAG, "StopAdvertise");
	            	}
	                StopAdvertise();
	            }else{
	                if (mDebugLog >= DEBUG_LOW) {
	                    Log.w(TAG, "Something wrong.");
	                }
	                UpdateServiceState();
	            }            
				break;
			case STOP_SCAN_BT_OFF:
				if (mDebugLog >= DEBUG_LOW) {
			        Log.d(TAG, "handleMessage: STOP_SCAN_BT_OFF");
			    }
				// Only a running scan is stopped; the counter is not lowered for one that never ran.
				if (isScanExcute) {
					StopScanDuetoBleOff();
				}
				break;
			case STOP_ADV_BT_OFF:
				if (mDebugLog >= DEBUG_LOW) {
			        Log.d(TAG, "handleMessage: STOP_ADV_BT_OFF");
			    }
				if (isAdvExcute) {
					StopAdvDuetoBtOff();
				}
				break;
			// Reached by ERROR_STATE from the local receiver or by any unknown code; it only saves
			// the state again.
			default:
				if (mDebugLog >= DEBUG_NOTHING) {
					Log.e(TAG, "handleMessage: wrong msg.what.");
				}
				UpdateServiceState();
				break;
		}
	    }
	}
	
}
