/*
 * Hosts four tabs, each running a separate Bluetooth activity inside a TabActivity, in a
 * full-screen window with no title and a banner ad. How much it logs comes from the prefDebugLevel
 * value in the BT_Log_Prefs preferences. Below Android M it shows an info dialog once, at
 * creation. From M on, onResume reads the service flags from those same preferences and starts
 * BluetoothStatusService when it is not marked running. onDestroy stops that service when it is
 * marked running and no running functions are counted.
 */
package com.app.analyze.bluetooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.app.analyze.Common;
import com.app.analyze.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BluetoothMainActivity extends TabActivity{
	private TabHost mTabHost;
	private TabHost.TabSpec mSpec;
	private View mTabView1, mTabView2, mTabView3, mTabView4;
	private int mDebugLog = Common.DEBUG_NOTHING;
	private Resources mRes;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mPrefsEditor;
	private Dialog mDialog;
	/**
	 * Copy of prefServiceExcute as last read by checkServiceState; onDestroy acts on this copy, so
	 * it reflects the most recent onResume rather than the preference at destroy time.
	 */
	private boolean isServiceExcute;
	/**
	 * Copy of prefNumberofRunningFunction; onDestroy stops the service only when this is zero.
	 */
	private int mNumberofRunningFunction;
	
	private static final String TAG = "DemoApp:bluetooth";
	private static final String ACTION_APP_SERVICE_START_REQ = "com.app.analyze.bluetooth.ACTION_APP_SERVICE_START_REQ";
	private static final String ACTION_APP_SERVICE_STATE_REQ = "com.app.analyze.bluetooth.ACTION_APP_SERVICE_STATE_REQ";
	private static final String ACTION_APP_SERVICE_STOP_REQ = "com.app.analyze.bluetooth.ACTION_APP_SERVICE_STOP_REQ";

	@Override
	public void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wifi_and_bluetooth_main_layout);
		
		// Custom tab indicator views, inflated with no parent because the TabHost attaches them
		// when each tab is added.
		mTabView1 = LayoutInflater.from(this).inflate(R.layout.bluetooth_main_layout_selector1, null);
		mTabView2 = LayoutInflater.from(this).inflate(R.layout.bluetooth_main_layout_selector2, null);
		mTabView3 = LayoutInflater.from(this).inflate(R.layout.bluetooth_main_layout_selector3, null);
		mTabView4 = LayoutInflater.from(this).inflate(R.layout.bluetooth_main_layout_selector4, null);
		mRes = getResources();
		mTabHost = getTabHost();
		
		// Each tab's content is a whole activity started from this Intent; the tags Tab1 to Tab4
		// name the tabs inside the TabHost.
		mSpec = mTabHost.newTabSpec("Tab1").setIndicator(mTabView1).setContent(new Intent().setClass(this, BluetoothClassicActivity.class));
		mTabHost.addTab(mSpec);
		
		mSpec = mTabHost.newTabSpec("Tab2").setIndicator(mTabView2).setContent(new Intent().setClass(this, BluetoothClassicScanActivity.class));
		mTabHost.addTab(mSpec);
		
		mSpec = mTabHost.newTabSpec("Tab3").setIndicator(mTabView3).setContent(new Intent().setClass(this, BluetoothLEActivity.class));
		mTabHost.addTab(mSpec);
		
		mSpec = mTabHost.newTabSpec("Tab4").setIndicator(mTabView4).setContent(new Intent().setClass(this, BluetoothLEScanActivity.class));
		mTabHost.addTab(mSpec);
		
		// Index 0 is the first tab added, so the screen opens on the first activity.
		mTabHost.setCurrentTab(0);
		
		mPrefs = getSharedPreferences("BT_Log_Prefs", Context.MODE_PRIVATE);
		// Falls back to DEBUG_NOTHING when no level was saved; every log line in this class
		// compares against this value.
		mDebugLog = mPrefs.getInt("prefDebugLevel", Common.DEBUG_NOTHING);
		
		// The dialog is kept in mDialog so onDestroy can dismiss it; on M and above no dialog is
		// made and mDialog stays null.
		if(Common.getSDKVer() < Build.VERSION_CODES.M){
			createAlertDialog();
		}
			
	    // Google Ads code start
		AdView ad = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		// Google Ads code end		
		
		if(mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "onCreate: BluetoothMainActivity END");
	}	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mDebugLog >= Common.DEBUG_NOTHING) Log.d(TAG, "onDestroy: BluetoothMainActivity");
		// Dismissing here keeps the dialog window from outliving the activity.
		if(mDialog != null) mDialog.dismiss();
		
		// Only on M and above, matching the versions where onResume may start the service.
		if(Common.getSDKVer() >= Build.VERSION_CODES.M){		
			// Both values are as read at the last onResume; a nonzero count leaves the service
			// running after this screen closes.
			if(isServiceExcute && mNumberofRunningFunction == 0){
				if(mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Stop StatusService()");
				Intent iStopService = new Intent(BluetoothMainActivity.this, BluetoothStatusService.class);
				iStopService.setAction(ACTION_APP_SERVICE_STOP_REQ);
				stopService(iStopService);
			}
		}		

		if(mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "onDestroy: BluetoothMainActivity END");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Refreshes the flags on every resume, so coming back to this screen starts the service
		// again whenever the preference says it is not running.
		if(Common.getSDKVer() >= Build.VERSION_CODES.M){
			checkServiceState();
		
			if(!isServiceExcute){
				if(mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "Start StatusService");
				Intent iStartService = new Intent(BluetoothMainActivity.this, BluetoothStatusService.class);
				iStartService.setAction(ACTION_APP_SERVICE_START_REQ);
				startService(iStartService);
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
    /**
     * Loads the service flags from BT_Log_Prefs into fields, defaulting to not running and zero
     * functions when unset; mPrefs must already be set, as onCreate does before any onResume.
     */
    public void checkServiceState(){
        if(mDebugLog >= Common.DEBUG_LOW) Log.d(TAG, "checkServiceState()");
        
       isServiceExcute = mPrefs.getBoolean("prefServiceExcute", false);
       mNumberofRunningFunction = mPrefs.getInt("prefNumberofRunningFunction", 0);
       if(mDebugLog >= Common.DEBUG_LOW) Log.i(TAG, "prefServiceExcute: "+isServiceExcute);
       if(mDebugLog >= Common.DEBUG_LOW) Log.i(TAG, "prefNumberofRunningFunction: "+mNumberofRunningFunction);
    }
    
	/**
	 * Builds the dialog and shows it at once; the OK button cancels it, and the reference stays in
	 * mDialog for onDestroy.
	 */
	private void createAlertDialog(){
		View content = getLayoutInflater().inflate(R.layout.bluetooth_main_dialog_layout, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setView(content)
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id){
					dialog.cancel();
			}
		});
		
		mDialog = alertDialogBuilder.create();
		mDialog.show();
	}
}
