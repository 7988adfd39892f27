/*
 * Shows a live status page for the device's default Bluetooth adapter: power and LE state, local
 * name and address, and per-profile connection states, laid out as a three-group expandable list.
 * onCreate registers one receiver for adapter state, LE state and connection changes, then
 * initComponent builds the layout and fills the shared BluetoothClassicData table. Each refresh
 * goes through updateComponent, which first calls checkParams to read the adapter into the status
 * fields and then copies those fields into table rows before notifying the list adapter. Two image
 * buttons ask the system to enable, disable or make the adapter discoverable. A progress dialog
 * paired with an AsyncTask gives a timed wait, and a new task starts only while mTimer is null.
 */
package com.app.analyze.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.analyze.Common;
import com.app.analyze.R;

/**
 * Activity that is also the click listener for both image buttons, so onClick tells them apart by
 * view id.
 */
public class BluetoothClassicActivity extends Activity implements View.OnClickListener
{

	//For debugging
	private static final String TAG = "BnYLab:bluetooth";
	//For debug level
	private static final int DEBUG_NOTHING = 0;
	/**
	 * Levels are compared with >=, so they stack: DEBUG_LOW turns on the step logs, and DEBUG_ALL
	 * adds the DumpParams dumps as well.
	 */
	private static final int DEBUG_LOW = 1;
	private static final int DEBUG_ALL = 2;
	//For Timer work
	private static final int FOR_START_TASK_TIMER = 0;
	/**
	 * Mode values passed to AsyncCheckState; they choose how long each pass sleeps after its first
	 * second.
	 */
	private static final int FOR_FINISH_TASK_TIMER = 1;
	//For DISCOVERABLE MODE 
	private static final int DISCOVERABLE_TIMEOUT = 120;
	//For default debug level
	private int mDebugLog;
	
	//Contexts
	private Context mContext;
	
	/**
	 * Switch button; its background shows the on or off selector, chosen in updateComponent from
	 * mBtEnabled.
	 */
	private ImageView mButton_Bluetooth_Switch; //For switch
	/**
	 * Disabled with a plain background while Bluetooth is off, so discoverable requests can only
	 * start from the on state.
	 */
	private ImageView mButton_Bluetooth_Discover; //For Discovery
	

	/**
	 * Root view inflated in initComponent and set as the content view.
	 */
	private LinearLayout mLayout; //Layout for main page
	private LinearLayout mLinearLayout_ExpListView; //Expandable ListView's container layout
	
	//Expandable List parameters
	private ExpandableListView mExpListView; //Adapter view
	/**
	 * List adapter; it renders rows from the static BluetoothClassicData table, not from fields of
	 * this activity.
	 */
	private BluetoothClassicAdapter mAdapter; //Adapter
	/**
	 * Group titles in table order; position 0, 1 and 2 here are the group indices used by
	 * addChildList and getChildFromStatus.
	 */
	private static final String[] TABLE_NAME = {"Bluetooth Status", "Bluetooth BR/EDR Status","Bluetooth Connection Status"};
	/**
	 * Row labels are also lookup keys: updateComponent fetches rows with BT_STATUS_NAME1[i], so
	 * index i must stay tied to the value that method writes for it.
	 */
	private static final String[] BT_STATUS_NAME1 = {"BT Enabled", "BT State", "LE Enabled","LE State"};
	/**
	 * Group 1 labels; index 0 receives mLocalName and index 1 receives mLocalAddress.
	 */
	private static final String[] BT_STATUS_NAME2 = {"Local Name", "Local Address"};
	/**
	 * Sixteen labels matched by position to the sixteen connection fields in updateComponent;
	 * reordering entries here swaps which value each row shows.
	 */
	private static final String[] BT_STATUS_NAME3 = {"Connection State","Headset Conn. State" , "A2dp Conn. State" , "Health Conn. State", "Input Device Conn. State", "Pan Conn. State", "Pbap Conn. State", "Gatt Conn. State", "Gatt Server Conn. State", "Map Conn. State", "SAP Conn. State", "A2dp Sink Conn. State", "Avrcp Contorller Conn. State", "Headset Client Conn. State", "Hid Device Conn. State", "Dun Conn State"};
	
	// preferences
	private SharedPreferences mPrefs;
	  
	//For status
	private boolean mBtEnabled;
	/**
	 * Holds BluetoothAdapter.getState(), compared against the STATE_* constants in
	 * updateComponent.
	 */
	private int 	mBtState;
	/**
	 * Forced to false below Android M, where checkParams does not query LE.
	 */
	private boolean mLeEnabled;
	/**
	 * Set to 0 below Android M, a value none of the compared constants uses, so the LE State row
	 * then reads "Undefined".
	 */
	private int 	mLeState;
	/**
	 * Null is allowed and shown as a dash row.
	 */
	private String  mLocalName;
	/**
	 * Shown only while mBtEnabled is true.
	 */
	private String  mLocalAddress;
	/**
	 * Adapter-wide value from getConnectionState(), written straight into the first row of group 2
	 * as its type.
	 */
	private int     mConnectionState;
	/**
	 * These per-profile values come from getProfileConnectionState and are copied unchanged into
	 * row types in updateComponent.
	 */
	private int 	mHeadsetConnectionState;   
	private int 	mA2dpConnectionState ;   
	private int 	mHealthConnectionState ; 
	private int 	mInputDeviceConnectionState;
	private int 	mPanConnectionState ;    
	private int 	mPbapConnectionState ;  
	private int 	mGattConnectionState ;   
	private int 	mGattServerConnectionState; 
	private int 	mMapConnectionState ;   
	private int 	mSAPConnectionState ;   
	private int 	mA2dpSinkConnectionState;  
	private int 	mAvrcpControllerConnectionState;
	private int 	mHeadsetClientConnectionState;
	private int 	mHidDeviceConnectionState;
	private int 	mDunConnectionState;
	
	//for Bluetooth Adapter
	private BluetoothAdapter mBluetoothAdapter;


	//for TimerThread
	public AsyncTask<Integer, Integer, Integer> mTimer;
	/**
	 * Created in StartProgressDial and dismissed by StopTimerThread, which assumes it exists
	 * whenever mTimer does.
	 */
	private ProgressDialog mProgress;
	
	
	/**
	 * Registration, preference loading and all UI setup run only when a default adapter exists;
	 * otherwise no content view is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		mContext = this;
		
		// getDefaultAdapter returns null on devices without Bluetooth, which skips the whole setup
		// block.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null){			
			/* BluetoothStateChanged */
			IntentFilter filter = new IntentFilter();
			// Power changes, LE state changes and connection changes all lead to the same full
			// refresh in the receiver below.
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_BLE_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
	        // Registered only inside this branch, matching the null check before
	        // unregisterReceiver in onDestroy.
	        registerReceiver(mBroadcastReceiverBluetoothStateChanged, filter);
	        
	        mPrefs = mContext.getSharedPreferences("BT_Log_Prefs",
					Context.MODE_PRIVATE);
	        // Falls back to DEBUG_NOTHING when the key has never been stored.
	        mDebugLog = mPrefs.getInt("prefDebugLevel", DEBUG_NOTHING);
	        if(mDebugLog >= DEBUG_LOW){
	        	Log.i(TAG, "getDebugLevel: "+mDebugLog);
	        }
	        initComponent();
		}
		
	}

	
	/**
	 * Builds the views, seeds the row table and does one refresh before showing the page.
	 */
	private void initComponent(){
		mLayout = (LinearLayout) View.inflate(this, R.layout.bluetooth_br_edr_main_layout, null);
		mButton_Bluetooth_Switch = (ImageView)mLayout.findViewById(R.id.bluetooth_br_edr_button_bluetooth);
        mButton_Bluetooth_Switch.setOnClickListener(this); //For on/off switching bluetooth
        mButton_Bluetooth_Discover = (ImageView) mLayout.findViewById(R.id.bluetooth_br_edr_button_bluetooth_discoverable);
        // Starts with the active discoverable background; updateComponent replaces it at once if
        // Bluetooth is off.
        mButton_Bluetooth_Discover.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_discoverable_selector);
        mButton_Bluetooth_Discover.setOnClickListener(this); //For discoverable bluetooth
        
		mLinearLayout_ExpListView = (LinearLayout)mLayout.findViewById(R.id.bluetooth_br_edr_linearlayout_listview);

		// The table must be initialised with group titles before child rows are added, and the
		// indices 0 to 2 here follow TABLE_NAME order.
		BluetoothClassicData.init(this, TABLE_NAME);
		BluetoothClassicData.addChildList(0, BT_STATUS_NAME1);
		BluetoothClassicData.addChildList(1, BT_STATUS_NAME2);
		BluetoothClassicData.addChildList(2, BT_STATUS_NAME3);

		// The adapter is created after the table holds all groups and rows.
		mAdapter = new BluetoothClassicAdapter(this);
		mExpListView = new ExpandableListView(this);
		mExpListView.setAdapter(mAdapter);
		// Passing null removes the default expand arrow.
		mExpListView.setGroupIndicator(null);
		mLinearLayout_ExpListView.addView(mExpListView); //Add list view to container layout

		// Must follow the creation of mAdapter and mExpListView, because updateComponent calls
		// notifyDataSetChanged and expandGroup on them; running it before setContentView lets the
		// first shown frame hold current values.
		updateComponent();
		setContentView(mLayout);
	}
	
	/**
	 * Re-reads the adapter, then writes each value into its row: type 1 marks an on state, type 0
	 * an off state, and the result string is the shown text.
	 */
	private void updateComponent(){


		// Both branches end in checkParams; the else branch retries getDefaultAdapter so a null
		// adapter field is fetched again first.
		if(mBluetoothAdapter != null){
			checkParams();
		}else {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			checkParams();
		}
		
		
		if(mBtEnabled){
			mButton_Bluetooth_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_on_selector);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setType(1);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setResult("On");	
			mButton_Bluetooth_Discover.setEnabled(true);
			mButton_Bluetooth_Discover.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_discoverable_selector);
		}else {
			mButton_Bluetooth_Switch.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_off_selector);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setType(0);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[0]).setResult("Off");	
			mButton_Bluetooth_Discover.setEnabled(false);
			mButton_Bluetooth_Discover.setBackgroundResource(R.drawable.bluetooth_br_edr_scan_discoverable_normal);
		}
		
		// The TURNING_ON and TURNING_OFF branches set only text, so the row keeps the type from
		// the previous refresh during a transition.
		if (mBtState == BluetoothAdapter.STATE_OFF){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setResult("STATE_OFF");
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setType(0);
		}else if (mBtState == BluetoothAdapter.STATE_TURNING_ON){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setResult("STATE_TURNING_ON");
		}else if (mBtState == BluetoothAdapter.STATE_ON){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setResult("STATE_ON");
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setType(1);
		}else if (mBtState == BluetoothAdapter.STATE_TURNING_OFF){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[1]).setResult("STATE_TURNING_OFF");
		}
		
		// Below Android M mLeEnabled is always false, so the third branch shows " - " instead of
		// "Off" to mark the value as unavailable.
		if(mLeEnabled){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setType(1);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setResult("On");	
		}else if(Common.getSDKVer() >= Build.VERSION_CODES.M){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setType(0);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setResult("Off");
		}else{
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setType(0);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[2]).setResult(" - ");
		}
		
		// For example, below Android M mLeState is 0, which matches none of these constants and
		// falls through to "Undefined".
		if(mLeState == BluetoothAdapter.STATE_OFF){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setType(0);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_OFF");
		} else if (mLeState == BluetoothAdapter.STATE_BLE_TURNING_ON ){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_BLE_TURNING_ON");
		} else if (mLeState == BluetoothAdapter.STATE_BLE_ON ){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setType(1);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_BLE_ON");
		}else if (mLeState == BluetoothAdapter.STATE_TURNING_ON ){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_TURNING_ON");		
		} else if (mLeState == BluetoothAdapter.STATE_ON ){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setType(1);
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_ON");		
		} else if (mLeState == BluetoothAdapter.STATE_TURNING_OFF ){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_TURNING_OFF");		
		} else if (mLeState == BluetoothAdapter.STATE_BLE_TURNING_OFF ){
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("STATE_BLE_TURNING_OFF");		
		} else {
			BluetoothClassicData.getChildFromStatus(0, BT_STATUS_NAME1[3]).setResult("Undefined");
		} 
		
		
		if(mLocalName != null){
			BluetoothClassicData.getChildFromStatus(1, BT_STATUS_NAME2[0]).setResult(mLocalName);
		}else {
			BluetoothClassicData.getChildFromStatus(1, BT_STATUS_NAME2[0]).setResult("   -   ");	
		}
		
		// The address is hidden while Bluetooth is off even when getAddress returned a value.
		if(mLocalAddress != null && mBtEnabled){
			BluetoothClassicData.getChildFromStatus(1, BT_STATUS_NAME2[1]).setResult(mLocalAddress);
		}else {
			BluetoothClassicData.getChildFromStatus(1, BT_STATUS_NAME2[1]).setResult("   -   ");
		}
		
		// Each connection row receives the raw state integer as its type, for example
		// BluetoothProfile.STATE_CONNECTED, and no result text is set here.
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[0]).setType(mConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[1]).setType(mHeadsetConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[2]).setType(mA2dpConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[3]).setType(mHealthConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[4]).setType(mInputDeviceConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[5]).setType(mPanConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[6]).setType(mPbapConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[7]).setType(mGattConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[8]).setType(mGattServerConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[9]).setType(mMapConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[10]).setType(mSAPConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[11]).setType(mA2dpSinkConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[12]).setType(mAvrcpControllerConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[13]).setType(mHeadsetClientConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[14]).setType(mHidDeviceConnectionState);
		BluetoothClassicData.getChildFromStatus(2, BT_STATUS_NAME3[15]).setType(mDunConnectionState);
		// Notified once after every row is written, then all three groups are expanded again on
		// each refresh.
		mAdapter.notifyDataSetChanged();
		mExpListView.expandGroup(0);	
		mExpListView.expandGroup(1);
		mExpListView.expandGroup(2);

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/* Unregister on destroy.. (only registered when an adapter was found) */
		if (mBluetoothAdapter != null)
			unregisterReceiver(mBroadcastReceiverBluetoothStateChanged);
	}
	
    /**
     * Runs on the main thread for each registered broadcast and redraws the whole page.
     */
    private BroadcastReceiver mBroadcastReceiverBluetoothStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if(mDebugLog >= DEBUG_LOW)
            	Log.d(TAG, "mBluetoothStateChaged received action: "+action);
            
            // Repeats the filter's actions so any other action that arrives causes no refresh.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) || 
            		BluetoothAdapter.ACTION_BLE_STATE_CHANGED.equals(action)||
            		BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            	updateComponent();
            }

        }
    };	
    
	/**
	 * Passes mode as the task's single parameter; while a task is already held in mTimer the call
	 * does nothing.
	 */
	private void StartTimerThread(int mode) {
		if(mDebugLog >= DEBUG_LOW)
			Log.d(TAG, "Start StopTimerThread");
		
		if (mTimer == null)
			mTimer = new AsyncCheckState().execute(mode);
		
		if(mDebugLog >= DEBUG_LOW)
			Log.d(TAG, "End StartTimerThread");
			
	}

	/**
	 * cancel(true) also interrupts a sleep in progress; clearing mTimer lets the next
	 * StartTimerThread create a fresh task.
	 */
	private void StopTimerThread() {
		if(mDebugLog >= DEBUG_LOW)
			Log.d(TAG, "Start StopTimerThread");

		
		if(mTimer != null) {
			mTimer.cancel(true); //stop the timer task
			mTimer = null;
			mProgress.dismiss();
			if(mDebugLog >= DEBUG_LOW)
				Log.d(TAG, "mProgress.dismiss()");
		}
			
		if(mDebugLog >= DEBUG_LOW)
			Log.d(TAG, "End StopTimerThread");
	}
	
	/**
	 * Needs mBluetoothAdapter to be non-null, since every line reads from it; at DEBUG_ALL the
	 * fields are dumped before and after so changes can be compared.
	 */
	public void checkParams(){
		
		if(mDebugLog >= DEBUG_LOW)
			Log.d(TAG, "[Start]CheckParams");
		
		if(mDebugLog >= DEBUG_ALL)
			DumpParams();
		
		mBtEnabled = mBluetoothAdapter.isEnabled();
		
		mBtState = mBluetoothAdapter.getState();
		
		// isLeEnabled and getLeState are called only from Android M on, as reported by
		// Common.getSDKVer.
		if(Common.getSDKVer() >= Build.VERSION_CODES.M){
			mLeEnabled = mBluetoothAdapter.isLeEnabled();
			mLeState = mBluetoothAdapter.getLeState();
		}else {
			mLeEnabled = false;
			mLeState = 0;
		}
		
		mLocalName = mBluetoothAdapter.getName();
		mLocalAddress = mBluetoothAdapter.getAddress();
		mConnectionState = mBluetoothAdapter.getConnectionState();
		
		// Each profile is queried on its own, giving one state value per row of group 2.
		mHeadsetConnectionState		 = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
		mA2dpConnectionState		  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
		mHealthConnectionState		  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
		mInputDeviceConnectionState	  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HID_HOST);
		mPanConnectionState			  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.PAN);
		mPbapConnectionState		  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.PBAP);
		mGattConnectionState		  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.GATT);
		mGattServerConnectionState	  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.GATT_SERVER);
		mMapConnectionState			  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.MAP);
		mSAPConnectionState			  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.SAP);
		mA2dpSinkConnectionState	  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP_SINK);
		mAvrcpControllerConnectionState   =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.AVRCP_CONTROLLER);
		mHeadsetClientConnectionState	  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET_CLIENT);
		mHidDeviceConnectionState	  =	mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HID_DEVICE);
		// The profile identifier is passed as the literal 21 and its result fills the last row of
		// group 2.
		mDunConnectionState			 = mBluetoothAdapter.getProfileConnectionState(21);
		
		if(mDebugLog >= DEBUG_LOW)
			Log.d(TAG, "[end]CheckParams");

		if(mDebugLog >= DEBUG_ALL)
			DumpParams();
	}
	
	/**
	 * Logs every status field at error level, one field per line between separator lines.
	 */
	public void DumpParams(){
		Log.e(TAG, "=============== DumpParams =================");
		Log.e(TAG, "mBtEnabled: " + mBtEnabled);
		Log.e(TAG, "mBtState: "+mBtState);
		Log.e(TAG, "mLeEnabled: " + mLeEnabled);
		Log.e(TAG, "mLeState: "+mLeState);
		Log.e(TAG, "mLocalName: "+mLocalName);
		Log.e(TAG, "mLocalAddress: "+mLocalAddress);
		
		Log.e(TAG, "mConnectionState: " + mConnectionState);
		Log.e(TAG, "mHeadsetConnectionState: " + mHeadsetConnectionState);
		Log.e(TAG, "mA2dpConnectionState: " + mA2dpConnectionState);
		Log.e(TAG, "mHealthConnectionState: " + mHealthConnectionState);
		Log.e(TAG, "mInputDeviceConnectionState: " + mInputDeviceConnectionState);
		Log.e(TAG, "mPanConnectionState: " + mPanConnectionState);
		Log.e(TAG, "mPbapConnectionState: " + mPbapConnectionState);
		
		Log.e(TAG, "mGattConnectionState: " + mGattConnectionState);
		Log.e(TAG, "mGattServerConnectionState: " + mGattServerConnectionState);
		Log.e(TAG, "mMapConnectionState: " + mMapConnectionState);
		Log.e(TAG, "mSAPConnectionState: " + mSAPConnectionState);
		Log.e(TAG, "mA2dpSinkConnectionState: " + mA2dpSinkConnectionState);
		Log.e(TAG, "mAvrcpControllerConnectionState: " + mAvrcpControllerConnectionState);
		Log.e(TAG, "mHeadsetClientConnectionState: " + mHeadsetClientConnectionState);
		Log.e(TAG, "mHidDeviceConnectionState: " + mHidDeviceConnectionState);
		Log.e(TAG, "mDunConnectionState: " + mDunConnectionState);
		Log.e(TAG, "==========================================");
	}
	    

	/**
	 * Starts the timer task first, then shows a modal spinner; setCancelable(false) blocks the
	 * back key and outside touches, so the Cancel button or StopTimerThread are the ways it
	 * closes.
	 */
	private void StartProgressDial(int mode) {
			if(mDebugLog >= DEBUG_LOW)
				Log.d(TAG, "Start StartProgressDial");

			StartTimerThread(mode);
			mProgress = new ProgressDialog (mContext);
			mProgress.setProgressStyle (ProgressDialog.STYLE_SPINNER);
			mProgress.setTitle("Processing");
			mProgress.setMessage("Please wait a sec..");
			mProgress.setCancelable (false);
			mProgress.setButton ("Cancel", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick (DialogInterface dialog, int which) 
				{
				  // Closes only the dialog; the task keeps running until its own wait ends and it
				  // calls StopTimerThread.
				  mProgress.cancel();
				}
			});
			mProgress.show();


		if(mDebugLog >= DEBUG_LOW)
			Log.d(TAG, "End StartProgressDial");
	}
	
	  /**
	   * Every result is reported as an enable attempt; the only startActivityForResult call in
	   * this class is the ACTION_REQUEST_ENABLE one with request code 1.
	   */
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	  {
		    // Make sure the request was successful
		    if(resultCode == Activity.RESULT_OK)
		    	Toast.makeText(mContext, "Success to turn Bluetooth on", Toast.LENGTH_LONG).show();
		    else 
		    	Toast.makeText(mContext, "Failed to turn Bluetooth on", Toast.LENGTH_LONG).show();
		    		
		    super.onActivityResult(requestCode, resultCode, data);
	  }
	  
	/**
	 * Dispatches by view id between the switch and discoverable buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bluetooth_br_edr_button_bluetooth:
			// When the adapter is off, enabling goes through the system request screen and its
			// outcome arrives in onActivityResult; otherwise disable() is called directly and its
			// boolean picks the toast.
			if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) 
			{
			    Intent EnableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			    startActivityForResult(EnableBT, 1);
			}
			else
			{
				if (mBluetoothAdapter.disable())
					Toast.makeText(mContext, "Success to turn Bluetooth off", Toast.LENGTH_LONG).show();
		    	else 
		    		Toast.makeText(mContext, "Failed to turn Bluetooth off", Toast.LENGTH_LONG).show();
					    
			}
			break;
			
		// Discoverable mode is requested only while enabled, for DISCOVERABLE_TIMEOUT seconds
		// (120); startActivity is used, so no result or toast follows.
		case R.id.bluetooth_br_edr_button_bluetooth_discoverable:
			if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
			{
				Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				bluetoothIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_TIMEOUT);
				
				startActivity(bluetoothIntent);
			}
			break;
		
		default:
			break;
		}
	}
	  
	  
  //For thread timer
  class AsyncCheckState extends AsyncTask<Integer, Integer, Integer>
	{  
		/**
		 * Background timer that waits a fixed time and then stops itself through StopTimerThread.
		 */
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		/**
		 * Each pass sleeps one second, then two more for FOR_START_TASK_TIMER or three more for
		 * FOR_FINISH_TASK_TIMER, so the wait totals 3 or 4 seconds; any other mode waits only the
		 * first second.
		 */
		@Override
		protected Integer doInBackground(Integer... arg0) 
		{
			while ( !isCancelled() )  
			{
				try  
				{
					if(mDebugLog >= DEBUG_LOW)
						Log.d(TAG, "AsyncCheckState: mode"+arg0[0]);
					
					Thread.sleep(1000);
					// Without a default case, an unknown mode goes straight on to StopTimerThread.
					switch(arg0[0]){
					case FOR_START_TASK_TIMER:
						Thread.sleep(2000);
						break;
					case FOR_FINISH_TASK_TIMER:
						Thread.sleep(3000);
				}
				// StopTimerThread cancels mTimer, which is this task, so isCancelled becomes true
				// and the loop ends after this pass.
				StopTimerThread();
				
				} 
				catch (InterruptedException e) 
				{
					// An interrupt from cancel(true) lands here; the loop then sees isCancelled
					// and exits.
					e.printStackTrace();
				}
			}
			// Because the task ends cancelled, AsyncTask calls onCancelled instead of
			// onPostExecute, so this value is not delivered.
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		} 
	}
}
