/*
 * Shows Wi-Fi controller energy figures in a nine-row table. Each resume posts GET_POWER_INFO to a
 * handler, which asks WifiManager for an energy record on newer SDKs and then calls
 * updateComponent. updateComponent reads mRecord and fills the table with placeholder text when it
 * is null. Otherwise it shows the record's timestamp, stack state, transmit, receive and idle
 * times, energy used, total seconds and energy per second. The asynchronous listener stores the
 * record and calls updateComponent again once it arrives, so the table can be drawn twice for one
 * request.
 */
package com.app.analyze.wifi;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.connectivity.WifiActivityEnergyInfo;
import android.widget.TextView;

import com.app.analyze.Common;
import com.app.analyze.R;

public class WifiEnergyInfoActivity extends Activity {
	private WifiManager mWifiManager = null;
	private WifiActivityEnergyInfo mRecord = null;
	private TextView mMinorTableData1 = null;
	private TextView mMinorTableData2 = null;
	private TextView mMinorTableData3 = null;
	private TextView mMinorTableData4 = null;
	private TextView mMinorTableData5 = null;
	private TextView mMinorTableData6 = null;
	private TextView mMinorTableData7 = null;
	private TextView mMinorTableData8 = null;
	private TextView mMinorTableData9 = null;
	/**
	 * True after updateComponent has shown a record, false after it has shown placeholders.
	 */
	private boolean mReportSupported;
	private long mTimeStamp;
	private int mWifiStackState;
	private long mControllerTxTime;
	private long mControllerRxTime;
	private long mControllerIdleTime;
	private long mControllerEnergyUsed;
	/**
	 * Sum of transmit, receive and idle time, in whole seconds.
	 */
	private long mControllerTotalTime;
	/**
	 * Energy in millijoules divided by total seconds, both whole numbers.
	 */
	private long mControllerEnergyUsedPerSecond;
	private String sTimeStamp;
	private String sWifiStackState;
	private String sControllerTxTime;
	private String sControllerRxTime;
	private String sControllerIdleTime;
	private String sControllerEnergyUsed;
	private String sControllerTotalTime;
	private String sControllerEnergyUsedPerSecond;
	
	private final String Tag = "DemoApp:wifi";
	
	private static final int GET_POWER_INFO = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_energyinfo_main_layout);
		
		mMinorTableData1 = (TextView) findViewById(R.id.wifi_energyinfo_textview1);
		mMinorTableData2 = (TextView) findViewById(R.id.wifi_energyinfo_textview2);
		mMinorTableData3 = (TextView) findViewById(R.id.wifi_energyinfo_textview3);
		mMinorTableData4 = (TextView) findViewById(R.id.wifi_energyinfo_textview4);
		mMinorTableData5 = (TextView) findViewById(R.id.wifi_energyinfo_textview5);
		mMinorTableData6 = (TextView) findViewById(R.id.wifi_energyinfo_textview6);
		mMinorTableData7 = (TextView) findViewById(R.id.wifi_energyinfo_textview7);
		mMinorTableData8 = (TextView) findViewById(R.id.wifi_energyinfo_textview8);
		mMinorTableData9 = (TextView) findViewById(R.id.wifi_energyinfo_textview9);
		
		// Fetched once here; the handler uses it on every refresh.
		mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Posting instead of calling directly runs the refresh on the handler's thread after
		// onResume returns, and repeats it each time the activity comes back to the foreground.
		mHandler.sendEmptyMessage(GET_POWER_INFO);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Created without a Looper argument, so it uses the Looper of the thread that constructs the
	 * activity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case GET_POWER_INFO:
				// The record is asked for only above SDK 20. Older versions take the null path. It
				// arrives later on the main executor, and the listener shows it.
				if(Common.getSDKVer() > Build.VERSION_CODES.KITKAT_WATCH){
					mWifiManager.getWifiActivityEnergyInfoAsync(getMainExecutor(), new WifiManager.OnWifiActivityEnergyInfoListener(){
						@Override
						public void onWifiActivityEnergyInfo(WifiActivityEnergyInfo info){
							mRecord = info;
							updateComponent();
						}
					});
				}
				else{
					mRecord = null;
				}
				// Runs straight away, before the listener fires, so the table first shows whatever
				// mRecord holds at this moment: null on the first request, or the record from an
				// earlier one.
				updateComponent();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Writes every view from the calling thread; the handler and the main-executor listener are
	 * its two callers.
	 */
	private void updateComponent(){
		// No record: row 1 says Not Supported and every other row shows a dash with its unit.
		if(mRecord == null){
			mReportSupported = false;
			sTimeStamp = " - ms";
			sWifiStackState = " -     ";
			sControllerTxTime = " - ms";
			sControllerRxTime = " - ms";
			sControllerIdleTime = " - ms";
			sControllerEnergyUsed = " - mWms";
			
			mMinorTableData1.setText("Not Supported");
			mMinorTableData2.setText(" - ms");
			mMinorTableData3.setText(" -   ");
			mMinorTableData4.setText(" - ms");
			mMinorTableData5.setText(" - ms");
			mMinorTableData6.setText(" - ms");
			mMinorTableData7.setText(" - mWms");
			mMinorTableData8.setText(" - sec");
			mMinorTableData9.setText(" - mWs/s");
		}
		else{
			mReportSupported = true;
			mTimeStamp = mRecord.getTimeSinceBootMillis();
			mWifiStackState = mRecord.getStackState();
			mControllerTxTime = mRecord.getControllerTxDurationMillis();
			mControllerRxTime = mRecord.getControllerRxDurationMillis();
			mControllerIdleTime = mRecord.getControllerIdleDurationMillis();
			mControllerEnergyUsed = mRecord.getControllerEnergyUsedMicroJoules();
			// Integer division truncates to whole seconds, so 2000 + 3000 + 5500 ms gives 10500 /
			// 1000 = 10.
			mControllerTotalTime = (mControllerTxTime + mControllerRxTime + mControllerIdleTime) /1000;
			
			// A total under one second truncates to 0, and dividing a long by 0 would throw
			// ArithmeticException, so the rate is set to 0 instead.
			if(mControllerTotalTime <= 0){
				mControllerEnergyUsedPerSecond = 0;
			}
			else{
				// Microjoules / 1000 gives millijoules, which are then spread over the seconds:
				// 50000 microjoules over 10 s gives 50 / 10 = 5.
				mControllerEnergyUsedPerSecond = (mControllerEnergyUsed / 1000) / mControllerTotalTime;
			}
			
			sTimeStamp = Long.toString(mTimeStamp);
			// Maps the four known stack-state constants to labels; any other value reads
			// Undefined.
			if(mWifiStackState == WifiActivityEnergyInfo.STACK_STATE_INVALID) sWifiStackState = "Invalid";
			else if(mWifiStackState == WifiActivityEnergyInfo.STACK_STATE_STATE_ACTIVE) sWifiStackState = "Active";
			else if(mWifiStackState == WifiActivityEnergyInfo.STACK_STATE_STATE_IDLE) sWifiStackState = "Idle";
			else if(mWifiStackState == WifiActivityEnergyInfo.STACK_STATE_STATE_SCANNING) sWifiStackState = "Scanning";
			else sWifiStackState ="Undefined";
			
			sControllerTxTime = Long.toString(mControllerTxTime);
			sControllerRxTime = Long.toString(mControllerRxTime);
			sControllerIdleTime = Long.toString(mControllerIdleTime);
			sControllerEnergyUsed = Long.toString(mControllerEnergyUsed);
			sControllerTotalTime = Long.toString(mControllerTotalTime);
			sControllerEnergyUsedPerSecond = Long.toString(mControllerEnergyUsedPerSecond);
			
			mMinorTableData1.setText("Supported");
			
			// Each row shows its value string followed by its unit.
			if(sTimeStamp == null)
				mMinorTableData2.setText(" - ms");
			else{
				mMinorTableData2.setText(sTimeStamp+" ms");
			}
			
			if(sWifiStackState == null)
				mMinorTableData4.setText(" -   ");		
			else{
				mMinorTableData3.setText(sWifiStackState);
			}
			
			if(sControllerTxTime == null)
				mMinorTableData4.setText(" - ms");
			else{
				mMinorTableData4.setText(sControllerTxTime+" ms");
			}
			
			if(sControllerRxTime == null)
				mMinorTableData5.setText(" - ms");
			else{
				mMinorTableData5.setText(sControllerRxTime+" ms");
			}
			
			if(sControllerIdleTime == null)
				mMinorTableData6.setText(" - ms");
			else{
				mMinorTableData6.setText(sControllerIdleTime+" ms");
			}
			
			if(sControllerEnergyUsed == null)
				mMinorTableData7.setText(" - mWms");
			else{
				mMinorTableData7.setText(sControllerEnergyUsed+" mWms");
			}
			
			if(sControllerEnergyUsed == null)
				mMinorTableData8.setText(" - sec");
			else{
				mMinorTableData8.setText(sControllerTotalTime+" sec");
			}
			
			if(sControllerEnergyUsed == null)
				mMinorTableData9.setText(" - mWs/s");
			else{
				mMinorTableData9.setText(sControllerEnergyUsedPerSecond+" mWs/s");
			}
		}
	}
}
