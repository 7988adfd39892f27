/*
 * Shows the device's classic Bluetooth and Bluetooth Low Energy status in a two-group expandable
 * table and lets the user switch each one on or off. onCreate registers a receiver for adapter
 * state broadcasts and builds the table. Each of those broadcasts runs updateComponent, which
 * calls checkParams to copy adapter values into fields, then writes every row's result text and
 * type into BluetoothLEData and refreshes the list. The switches in onClick only ask the adapter
 * to change state, and the screen follows when the resulting broadcast arrives. LE values are read
 * only on Android 6.0 (M) and later, and are fixed to off values below it.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.analyze.Common;
import com.app.analyze.R;

/**
 * Acts as the click listener for both switch images, so onClick tells them apart by view id.
 */
public class BluetoothLEActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "BnYLab:bluetooth";
    /**
     * Set only by checkParams from the adapter, and read by updateComponent to pick the switch
     * image and the first row of group 0; the other status fields below follow the same pattern.
     */
    private boolean mBtEnabled;

    /**
     * Group titles, one per group in this order; their indexes 0 and 1 are the group numbers
     * passed to addChildList and getChildFromStatus.
     */
    private static final String TABLE_NAME[] = {
            "Bluetooth Status",
            "Bluetooth Low Energy Status"
    };

    /**
     * Row labels for group 0. updateComponent finds each row by passing the same label back, so
     * the array positions 0 to 3 must stay matched to the updateComponent blocks that use them.
     */
    private static final String BT_STATUS_NAME1[] = {
            "BT Enabled",
            "BT State",
            "LE Enabled",
            "LE State"
    };

    /**
     * Row labels for group 1, matched by position 0 to 9 to the updateComponent blocks, so
     * inserting or reordering an entry moves results onto the wrong rows.
     */
    private static final String BT_STATUS_NAME2[] = {
            "BleScanAlwaysAvailable",
            "MultipleAdvertisement",
            "PeripheralMode",
            "OffloadedFiltering",
            "OffloadedScanBatching",
            "HardwareTrackingFilters",
            "Setting BLE Scan",
            "BLE Always On Execute",
            "BLE Scan Execute",
            "BLE Advertise Execute"
    };

    /**
     * Holds a BluetoothAdapter state constant from getState; updateComponent names four of them,
     * and any other value leaves the row's previous text in place.
     */
    private int mBtState;
    private boolean mLeEnabled;
    /**
     * Below M this is set to 0, which matches none of the state constants tested in
     * updateComponent, so the LE State row reads Undefined there.
     */
    private int mLeState;
    private boolean mBleScanAlwaysAvailable;
    private boolean mMultipleAdvertisementSupported;
    private boolean mPeripheralModeSupported;
    private boolean mOffloadedFilteringSupported;
    private boolean mOffloadedScanBatchingSupported;
    private boolean mHardwareTrackingFiltersAvailable;
    /**
     * Read from preferences in checkParams and written out by DumpParams; it is not shown in the
     * table.
     */
    private boolean isServiceExcute;
    private int mNumberofRunningFunction;
    /**
     * Only the M branch of checkParams assigns this, so below M it keeps its initial 0 and the row
     * reads Not Supported.
     */
    private int mBleAlwaysOnSetting;
    private boolean isBleAlwaysOnExcute;
    private boolean isScanExcute;
    private boolean isAdvExcute;
    /**
     * Debug level read once in onCreate; each log call compares it against Common thresholds, and
     * DEBUG_ALL also makes checkParams and updateComponent dump every field.
     */
    private int mDebugLog;
    private LinearLayout mLayout;
    private ImageView mButton_Bluetooth_Switch;
    private ImageView mButton_BLE_Switch;
    private LinearLayout mLinearLayout_ExpListView;
    private ExpandableListView mExpListView;
    /**
     * Reads the rows that updateComponent fills in BluetoothLEData, so notifyDataSetChanged is
     * what makes new results appear.
     */
    private BluetoothLEAdapter mAdapter;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private SharedPreferences mPrefs;

    // for showing Progress Dialog
    private ProgressDialog mProgress;
    /**
     * At most one timer task at a time: startTimerThread creates one only while this is null, and
     * stopTimerThread cancels it and clears it.
     */
    public AsyncTask<Integer, Integer, Integer> mTimer;
    /**
     * Mode values passed to AsyncCheckState; they pick an extra 2000 ms or 3000 ms wait on top of
     * the base 1000 ms.
     */
    private static final int FOR_START_TASK_TIMER = 0;
    private static final int FOR_FINISH_TASK_TIMER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Null when the device has no Bluetooth. In that case no receiver is registered, no layout
        // is set, and no later method that uses the adapter is reached from setup.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // if device support Bluetooth
        if (mBluetoothAdapter != null) {
            // Register for broadcasts on Bluetooth state change
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_BLE_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            // The actions match the three that onReceive checks, so every broadcast delivered here
            // leads to a full refresh.
            registerReceiver(mBroadcastReceiverBluetoothStateChanged, filter);

            // The same preference file supplies the debug level here and the scan, advertise and
            // service flags in checkParams.
            mPrefs = mContext.getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE);
            mDebugLog = mPrefs.getInt("prefDebugLevel", Common.DEBUG_NOTHING);
            if (mDebugLog >= Common.DEBUG_LOW) {
                Log.i(TAG, "getDebugLevel: " + mDebugLog);
            }

            // Runs only after the adapter null check, which checkParams depends on, since it calls
            // the adapter without checking.
            initComponent();
        }
    }

    /**
     * Instantiates the ExpandableList and Buttons plus sets their listeners
     */
    private void initComponent() {
        mLayout = (LinearLayout) View.inflate(this, R.layout.bluetooth_le_main_layout, null);

        mButton_Bluetooth_Switch = (ImageView) mLayout.findViewById(R.id.bluetooth_le_button_bluetooth);
        mButton_Bluetooth_Switch.setOnClickListener(this);

        mButton_BLE_Switch = (ImageView) mLayout.findViewById(R.id.bluetooth_le_button_ble);
        // Below M the BLE switch gets no listener and is disabled, so the BLE branch of onClick
        // only runs on M and later.
        if (Common.getSDKVer() >= Build.VERSION_CODES.M)
            mButton_BLE_Switch.setOnClickListener(this);
        else
            mButton_BLE_Switch.setEnabled(false);

        mLinearLayout_ExpListView = (LinearLayout) mLayout.findViewById(R.id.bluetooth_le_linearlayout_explistview);

        // The groups and their child rows must exist before the adapter is built and before
        // updateComponent looks rows up by label.
        BluetoothLEData.init(this, TABLE_NAME);
        BluetoothLEData.addChildList(0, BT_STATUS_NAME1);
        BluetoothLEData.addChildList(1, BT_STATUS_NAME2);

        // The list view is created in code and added to the inflated container, so the layout file
        // only provides the slot.
        mAdapter = new BluetoothLEAdapter(this);
        mExpListView = new ExpandableListView(this);
        mExpListView.setAdapter(mAdapter);
        mExpListView.setGroupIndicator(null);
        mLinearLayout_ExpListView.addView(mExpListView);

        updateComponent();
        // The table is filled by updateComponent before the layout becomes the content view, so
        // the first frame already shows current values.
        setContentView(mLayout);
    }

    /**
     * checkparams and update UI
     */
    private void updateComponent() {
        // Refreshes every status field first, so each branch below works on one consistent
        // snapshot of the adapter.
        checkParams();

        // BT ENABLED
        if (mBtEnabled) {
            mButton_Bluetooth_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_on_selector);
            // Type is 1 for an on row and 0 for an off row. Rows in a transitional state get no
            // type call and keep whichever type the previous refresh set.
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setType(1);
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setResult("On");
        } else {
            mButton_Bluetooth_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_off_selector);
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setType(0);
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setResult("Off");
        }

        // BTSTATE
        if (mBtState == BluetoothAdapter.STATE_OFF) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[1])
                    .setResult("STATE_OFF");
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setType(0);
        } else if (mBtState == BluetoothAdapter.STATE_TURNING_ON) {
            // No type is set while turning on, so a row going from STATE_OFF to STATE_TURNING_ON
            // keeps type 0 until STATE_ON sets it to 1.
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[1])
                    .setResult("STATE_TURNING_ON");
        } else if (mBtState == BluetoothAdapter.STATE_ON) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[1])
                    .setResult("STATE_ON");
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setType(1);
        } else if (mBtState == BluetoothAdapter.STATE_TURNING_OFF) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[1])
                    .setResult("STATE_TURNING_OFF");
        }

        //LE_ENABLED
        if (mLeEnabled) {
            // if LE ENABLED is ON
            mButton_BLE_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_on_selector);
            // The BLE switch image shares the on and off drawables used by the Bluetooth switch.
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setType(1);
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setResult("On");
        }
        else {
            // if LE ENABLED is OFF
            mButton_BLE_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_off_selector);

            // Both branches set type 0. Below M the text is a dash instead of Off, because LE
            // status is not read there.
            if (Common.getSDKVer() >= Build.VERSION_CODES.M) {
                BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setType(0);
                BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setResult("Off");
            }
            else {
                BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setType(0);
                BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setResult(" - ");
            }
        }

        //LESTATE
        if (mLeState == BluetoothAdapter.STATE_OFF) {
            // Both off states and both on states are handled. STATE_ON counts as LE on as well,
            // since LE stays up while classic Bluetooth is on.
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setType(0);
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_OFF");
        } else if (mLeState == BluetoothAdapter.STATE_BLE_TURNING_ON) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_BLE_TURNING_ON");
        } else if (mLeState == BluetoothAdapter.STATE_BLE_ON) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setType(1);
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_BLE_ON");
        } else if (mLeState == BluetoothAdapter.STATE_TURNING_ON) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_TURNING_ON");
        } else if (mLeState == BluetoothAdapter.STATE_ON) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setType(1);
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_ON");
        } else if (mLeState == BluetoothAdapter.STATE_TURNING_OFF) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_TURNING_OFF");
        } else if (mLeState == BluetoothAdapter.STATE_BLE_TURNING_OFF) {
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_BLE_TURNING_OFF");
        } else {
            // Reached for any value outside the seven listed constants, including the 0 that
            // checkParams stores below M.
            BluetoothLEData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("Undefined");
        }

        //BleScanAlwaysAvailable
        if (mBleScanAlwaysAvailable) {
            // The eight boolean rows of group 1 each map true to Available or Supported and false
            // to Not Available or Not Supported.
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[0]).setResult("Available");
        } else if (!mBleScanAlwaysAvailable) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[0]).setResult("Not Available");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[0]).setResult("Null");
        }

        //MultipleAdvertisement
        if (mMultipleAdvertisementSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[1]).setResult("Supported");
        } else if (!mMultipleAdvertisementSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[1]).setResult("Not Supported");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[1]).setResult("Null");
        }

        //PeripheralMode
        if (mPeripheralModeSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[2]).setResult("Supported");
        } else if (!mPeripheralModeSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[2]).setResult("Not Supported");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[2]).setResult("Null");
        }

        //OffLoadedFiltering
        if (mOffloadedFilteringSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[3]).setResult("Supported");
        } else if (!mOffloadedFilteringSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[3]).setResult("Not Supported");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[3]).setResult("Null");
        }

        //OffLoadedScanBatching
        if (mOffloadedScanBatchingSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[4]).setResult("Supported");
        } else if (!mOffloadedScanBatchingSupported) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[4]).setResult("Not Supported");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[4]).setResult("Null");
        }

        //HardwareTrackingFilterAvailavle
        if (mHardwareTrackingFiltersAvailable) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[5]).setResult("Available");
        } else if (!mHardwareTrackingFiltersAvailable) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[5]).setResult("Not Available");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[5]).setResult("Null");
        }

        //BleAlwaysOnSetting
        if (mBleAlwaysOnSetting == 1) {
            // Reads the system setting value: 1 shows Supported, 0 shows Not Supported, and any
            // other value shows Null.
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[6]).setResult("Supported");
        } else if (mBleAlwaysOnSetting == 0) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[6]).setResult("Not Supported");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[6]).setResult("Null");
        }

        //isBleAlwaysOnExcute
        if (isBleAlwaysOnExcute) {
            // Derived in checkParams from LE on with classic Bluetooth off. For example, after the
            // BLE switch turns LE on while Bluetooth is off, this row reads Available.
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[7]).setResult("Available");
        } else if (!isBleAlwaysOnExcute) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[7]).setResult("Not Available");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[7]).setResult("Null");
        }

        //isScanExcute
        if (isScanExcute) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[8]).setResult("Available");
        } else if (!isScanExcute) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[8]).setResult("Not Available");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[8]).setResult("Null");
        }

        //isAdvExcute
        if (isAdvExcute) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[9]).setResult("Available");
        } else if (!isAdvExcute) {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[9]).setResult("Not Available");
        } else {
            BluetoothLEData.getChildFromStatus(1, BT_STATUS_NAME2[9]).setResult("Null");
        }

        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "[end]DisplayParamsText");

        if (mDebugLog >= Common.DEBUG_ALL) DumpParams();

        // The table only redraws after the adapter is notified, since the row objects were changed
        // in place.
        mAdapter.notifyDataSetChanged();
        // Both groups are expanded again after each refresh, so a group the user collapsed opens
        // again on the next state broadcast.
        mExpListView.expandGroup(0);
        mExpListView.expandGroup(1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDebugLog >= Common.DEBUG_NOTHING) Log.d(TAG, "onDestroy: BluetoothLeActivity");

        // the receiver is only registered when the device supports Bluetooth
        if (mBluetoothAdapter != null) {
            unregisterReceiver(mBroadcastReceiverBluetoothStateChanged);
        }

        if (mDebugLog >= Common.DEBUG_ALL) DumpParams();
        if (mDebugLog >= Common.DEBUG_NOTHING) Log.d(TAG, "onDestroy: BluetoothLeActivity END");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDebugLog >= Common.DEBUG_NOTHING) Log.d(TAG, "onResume: BluetoothLEActivity");
    }

    /**
     * Runs on the main thread for the registered actions, which is what lets updateComponent touch
     * views directly.
     */
    BroadcastReceiver mBroadcastReceiverBluetoothStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mDebugLog >= Common.DEBUG_LOW)
                Log.d(TAG, "mGlobalBroadcastReceiver received action: " + action);

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    || BluetoothAdapter.ACTION_BLE_STATE_CHANGED.equals(action)
                    || BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A connection state change triggers the same full refresh as an on/off change,
                // although it only alters adapter values if the state itself moved.
                updateComponent();
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Neither branch updates the screen itself; the state broadcast that follows drives
        // updateComponent.
        if (v.getId() == R.id.bluetooth_le_button_bluetooth) {

            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // When Bluetooth is off, the system is asked to show its enable prompt (request
                // code 1) instead of switching Bluetooth on directly.
                startActivityForResult(enableIntent, 1);
            } else {
                // The toast reports only whether disable() returned true, meaning the request was
                // accepted; the state has not changed yet when it appears.
                if (mBluetoothAdapter.disable()) {
                    Toast.makeText(mContext, "Success to turn Bluetooth off", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(mContext, "Failed to turn Bluetooth off", Toast.LENGTH_LONG).show();
                }
            }

        } else if (v.getId() == R.id.bluetooth_le_button_ble) {

            // With classic Bluetooth off, the BLE switch toggles LE alone: enableBLE when LE is
            // off, disableBLE with a toast when LE is on.
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                if (!mBluetoothAdapter.isLeEnabled()) {
                    mBluetoothAdapter.enableBLE();
                }
                else {
                    if (mBluetoothAdapter.disableBLE()) {
                        Toast.makeText(mContext, "Success to turn BLE off", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(mContext, "Failed to turn BLE off", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                if (mBluetoothAdapter.isLeEnabled()) {
                    // With classic Bluetooth on, LE counts as enabled, so this branch turns both
                    // off. Because of &&, disableBLE is only called when disable() returns true; a
                    // false from either call shows the failure toast.
                    if (mBluetoothAdapter.disable() && mBluetoothAdapter.disableBLE()) {
                        Toast.makeText(mContext, "Success to Bluetooth off", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(mContext, "Failed to Bluetooth off", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // Reached when classic Bluetooth is on but LE reports disabled, and requests
                    // LE on.
                    mBluetoothAdapter.enableBLE();
                }
            }
        }
    }

    /**
     * check params
     */
    public void checkParams() {
        // Precondition: mBluetoothAdapter must be non-null, since its methods are called without a
        // check. On M and later the flags are queried from the adapter, the system settings and
        // the preferences; below M they are set to fixed off values.
        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "[Start]CheckParams");

        if (mDebugLog >= Common.DEBUG_ALL) DumpParams();

        // Classic values are read on every SDK level; everything after the version check depends
        // on it.
        mBtEnabled = mBluetoothAdapter.isEnabled();
        mBtState = mBluetoothAdapter.getState();

        if (Common.getSDKVer() >= Build.VERSION_CODES.M) {
            mLeEnabled = mBluetoothAdapter.isLeEnabled();
            mLeState = mBluetoothAdapter.getLeState();
            mMultipleAdvertisementSupported = mBluetoothAdapter.isMultipleAdvertisementSupported();
            // Peripheral mode counts as supported when the adapter hands out an advertiser object.
            mPeripheralModeSupported = mBluetoothAdapter.getBluetoothLeAdvertiser() != null;
            mOffloadedFilteringSupported = mBluetoothAdapter.isOffloadedFilteringSupported();
            mOffloadedScanBatchingSupported = mBluetoothAdapter.isOffloadedScanBatchingSupported();
            mHardwareTrackingFiltersAvailable = mBluetoothAdapter.isHardwareTrackingFiltersAvailable();
            mBleScanAlwaysAvailable = mBluetoothAdapter.isBleScanAlwaysAvailable();
            // The system setting that keeps BLE scanning available while Bluetooth is off: 1 on, 0 off.
            mBleAlwaysOnSetting = Settings.Global.getInt(getContentResolver(), "ble_scan_always_enabled", 0);
            // BLE runs on its own while classic Bluetooth is off, as on the LE scan screen.
            isBleAlwaysOnExcute = mLeEnabled && !mBtEnabled;

            // Each preference read passes the field's current value as the default, so a missing
            // key keeps the previous value (false or 0 on first read).
            isServiceExcute = mPrefs.getBoolean("prefServiceExcute", isServiceExcute);
            mNumberofRunningFunction = mPrefs.getInt("prefNumberofRunningFunction", mNumberofRunningFunction);
            isScanExcute = mPrefs.getBoolean("prefScanExcute", isScanExcute);
            isAdvExcute = mPrefs.getBoolean("prefAdvExcute", isAdvExcute);
        } else {
            // Do not Support less than SDK VER 23
            mLeEnabled = false;
            // mBleScanAlwaysAvailable, mBleAlwaysOnSetting and isBleAlwaysOnExcute are not
            // assigned here, so below M they keep their initial false and 0.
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
        }
        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "[end]CheckParams");

        if (mDebugLog >= Common.DEBUG_ALL) DumpParams();
    }

    /**
     * Writes every status field in one framed block at error priority; it is called before and
     * after checkParams, after updateComponent and in onDestroy when the level reaches DEBUG_ALL.
     */
    public void DumpParams() {
        Log.e(TAG, "=============== DumpParams =================");
        Log.e(TAG, "mBtEnabled: " + mBtEnabled);
        Log.e(TAG, "mBtState: " + mBtState);
        Log.e(TAG, "mLeEnabled: " + mLeEnabled);
        Log.e(TAG, "mLeState: " + mLeState);
        Log.e(TAG, "mBleScanAlwaysAvailable: " + mBleScanAlwaysAvailable);
        Log.e(TAG, "mMultipleAdvertisementSupported: " + mMultipleAdvertisementSupported);
        Log.e(TAG, "mPeripheralModeSupported: " + mPeripheralModeSupported);
        Log.e(TAG, "mOffloadedFilteringSupported: " + mOffloadedFilteringSupported);
        Log.e(TAG, "mOffloadedScanBatchingSupported: " + mOffloadedScanBatchingSupported);
        Log.e(TAG, "mHardwareTrackingFiltersAvailable: " + mHardwareTrackingFiltersAvailable);
        Log.e(TAG, "isServiceExcute: " + isServiceExcute);
        Log.e(TAG, "mNumberofRunningFunction: " + mNumberofRunningFunction);
        Log.e(TAG, "mBleAlwaysOnSetting: " + mBleAlwaysOnSetting);
        Log.e(TAG, "isBleWlwaysOnExcute: " + isBleAlwaysOnExcute);
        Log.e(TAG, "isScanExcute: " + isScanExcute);
        Log.e(TAG, "isAdvExcute: " + isAdvExcute);
        Log.e(TAG, "==========================================");
    }

    /************************************************************************
     * Class Async Task used as timer
     ***********************************************************************/

    class AsyncCheckState extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... mode) {
            // Each pass waits and then calls stopTimerThread, which cancels this task, so the loop
            // normally ends after the first pass.
            while (!isCancelled()) {
                try {
                    if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "AsyncCheckState: mode" + mode[0]);

                    // Total wait per pass is 1000 ms plus the mode extra: 3000 ms for
                    // FOR_START_TASK_TIMER, 4000 ms for FOR_FINISH_TASK_TIMER, and 1000 ms for any
                    // other mode.
                    Thread.sleep(1000);
                    switch (mode[0]) {
                        case FOR_START_TASK_TIMER:
                            Thread.sleep(2000);
                            break;
                        case FOR_FINISH_TASK_TIMER:
                            Thread.sleep(3000);
                            break;
                        default:
                            break;
                    }
                    // Cancelling with interruption allowed makes isCancelled true. If the cancel
                    // arrives during a sleep, the catch below logs the interruption and the loop
                    // test then exits.
                    stopTimerThread();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The result is always null, and onPostExecute only calls the superclass, so nothing
            // reads it.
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

    /************************************************************************
     * Function to Time Task used as timer
     ***********************************************************************/

    private void startTimerThread(int mode) {
        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start StopTimerThread");
        // A second call while a task is running does nothing, so the first task's mode and timing
        // apply.
        if (mTimer == null) {
            mTimer = new AsyncCheckState().execute(mode);
        }
        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "End StartTimerThread");
    }

    private void stopTimerThread() {
        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start StopTimerThread");
        // Cancelling and nulling mTimer lets the next startTimerThread create a fresh task. The
        // progress dialog is dismissed only when a task was running.
        if (mTimer != null) {
            mTimer.cancel(true);
            mTimer = null;
            mProgress.dismiss();
            if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "mProgress.dismiss()");
        }
        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "End StopTimerThread");
    }

    private void startProgressDial(int mode) {
        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start StartProgressDial");

        // The timer starts before the dialog is created and shown, so mProgress is assigned after
        // execute has been called.
        startTimerThread(mode);

        mProgress = new ProgressDialog(mContext);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setTitle("Processing");
        mProgress.setMessage("Please wait a sec..");
        // Back and outside touches do not close the dialog; it closes through the Cancel button or
        // through stopTimerThread.
        mProgress.setCancelable(false);
        mProgress.setButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the dialog but leaves the timer task running, and that task still calls
                // stopTimerThread when its wait ends.
                mProgress.cancel();
            }
        });
        mProgress.show();

        if (mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "End StartProgressDial");

    }

}
