/*
 * Home screen with three tiles on the main layout. Each tile turns light gray while pressed. On
 * release it turns white again and opens the Bluetooth screen, the Wi-Fi screen, or, for the
 * combined tile, an under-construction dialog. A tab strip view covers the whole window, and a
 * banner ad is requested on creation.
 */
package com.app.analyze;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.analyze.bluetooth.BluetoothMainActivity;
import com.app.analyze.wifi.WifiMainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnTouchListener {
	private LinearLayout mLayout_Bluetooth;
	private LinearLayout mLayout_Wifi;
	private LinearLayout mLayout_Bluetooth_Wifi;
	
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mPrefsEditor;
    private int mDebugLog = Common.DEBUG_NOTHING;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main_layout);
        // Adds the tab strip as a second full-size content layer on top of main_layout rather than
        // inside it.
        addContentView(new MainTabView(this), new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        mLayout_Bluetooth = (LinearLayout) findViewById(R.id.main_layout_bluetooth);
        mLayout_Wifi = (LinearLayout) findViewById(R.id.main_layout_wifi);
        mLayout_Bluetooth_Wifi = (LinearLayout) findViewById(R.id.main_layout_blutooth_wifi);
        mLayout_Bluetooth.setOnTouchListener(this);
        mLayout_Wifi.setOnTouchListener(this);
        mLayout_Bluetooth_Wifi.setOnTouchListener(this);
        
        // Opens a private preferences file whose name is the BT_PREFER_LOG string, and keeps an
        // editor for it in a field.
        mPrefs = this.getSharedPreferences(Common.BT_PREFER_LOG,  Activity.MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();
        
        
        AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        
        ad.loadAd(adRequest);
    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Release completes the tap: the press highlight is reset first, then the tile acts, and
		// returning true marks the event handled.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
			case R.id.main_layout_bluetooth:
				mLayout_Bluetooth.setBackgroundColor(Color.WHITE);
				Intent intent1 = new Intent(MainActivity.this, BluetoothMainActivity.class);
				startActivity(intent1);
				return true;
			case R.id.main_layout_wifi:
				mLayout_Wifi.setBackgroundColor(Color.WHITE);
				Intent intent2 = new Intent(MainActivity.this, WifiMainActivity.class);
				startActivity(intent2);
				return true;
			case R.id.main_layout_blutooth_wifi:
				mLayout_Bluetooth_Wifi.setBackgroundColor(Color.WHITE);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
				// This tile opens no activity; it only shows a cancelable message dialog.
				alertDialogBuilder.setMessage("Under construction. This will be supported on future update").setCancelable(true);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();	
				
				return true;
			default:
				break;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.main_layout_bluetooth:
				mLayout_Bluetooth.setBackgroundColor(Color.rgb(211, 211, 211));
				return true;
			case R.id.main_layout_wifi:
				mLayout_Wifi.setBackgroundColor(Color.rgb(211, 211, 211));
				return true;
			case R.id.main_layout_blutooth_wifi:
				mLayout_Bluetooth_Wifi.setBackgroundColor(Color.rgb(211, 211, 211));
				return true;
			default:
				break;
			}
		}
		// Other actions, and views not matched above, are reported as unhandled.
		return false;
	}
}
