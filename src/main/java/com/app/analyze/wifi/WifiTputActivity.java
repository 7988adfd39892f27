/*
 * Runs the iperf command-line tool from a screen and shows its output. On creation it copies the
 * iperf binary from the app assets to Common.getIperfBinPath() if no executable copy is there yet,
 * then wires the buttons. It also registers a connectivity receiver that rewrites the device's
 * IPv4 address list. The run toggle and the usage button each cancel any earlier IPerfProcess
 * before starting a new one with the parameters, the output views and the button group. onDestroy
 * cancels the process and unregisters the receiver, pairing with onCreate.
 */
package com.app.analyze.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.analyze.Common;
import com.app.analyze.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiTputActivity extends Activity {
	private static final String TAG = "BnYLab:wifi";
	
	/**
	 * Passed unchanged to every IPerfProcess; nothing shown here assigns it.
	 */
	private static boolean dispState = true;

	private IPerfProcess iperfProc = null;

	private ToggleButton runButton;
	private Button clearButton;
	private Button usageButton;
	private EditText iPerfEditText;
	private TextView deviceIP;
	private TextView resultView;
	/**
	 * Holds the run, clear and usage buttons in that order and is handed to each IPerfProcess.
	 */
	private Object[] buttonGroup;
	private ScrollView scrollView;
	
	private ConnectivityReceiver mConnReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi_tput_main_layout);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		resultView = (TextView)findViewById(R.id.wifi_iperf_textview_log);
		resultView.setMovementMethod(new ScrollingMovementMethod());

		deviceIP = (TextView)findViewById(R.id.wifi_iperf_textview_deviceip);

		runButton = (ToggleButton)findViewById(R.id.wifi_iperf_togglebutton_run);
		clearButton = (Button)findViewById(R.id.wifi_iperf_button_clear);
		usageButton = (Button)findViewById(R.id.wifi_iperf_button_usage);
		iPerfEditText = (EditText)findViewById(R.id.wifi_iperf_edittext_input);
		scrollView = (ScrollView)findViewById(R.id.scrollView);

		// A missing or non-executable binary is recopied, then marked executable for all users,
		// not only the owner. Any IOException while copying becomes a RuntimeException thrown out
		// of onCreate.
		if (iperfBinCheck() == false) {
			copyFile(this);
			File f = new File(Common.getIperfBinPath());
			f.setExecutable(true, false);
		}

		runButton.setOnClickListener(runButtonListener);
		clearButton.setOnClickListener(clearButtonListener);
		usageButton.setOnClickListener(usageButtonListener);

		buttonGroup = new Object[3];
		buttonGroup[0] = runButton;
		buttonGroup[1] = clearButton;
		buttonGroup[2] = usageButton;

		// default iperf input
		iPerfEditText.setText("-s -i 1");
		
		// add for detect changed network address		
		mConnReceiver = new ConnectivityReceiver();		
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
		// Registered here and unregistered in onDestroy; both must stay paired.
		registerReceiver(mConnReceiver, filter); 
		
		// Fills the address display once at startup, independent of any broadcast.
		updateIpAddr();
	}

	private View.OnClickListener runButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(iPerfEditText.getWindowToken(), 0);

			String params;
			// After the click, isChecked holds the toggle's new state, so checked means start and
			// unchecked means stop.
			if (runButton.isChecked()){
				params = iPerfEditText.getText().toString().trim();
				
				if (params != null){
					// Cancelling first means the old process's reference is not simply overwritten
					// while it still runs.
					cancelTask("Clear prior iperf process before start"); // clear prior iperf process before start
					iperfProc = new IPerfProcess(params, scrollView, resultView, dispState, buttonGroup);
					// Clear and usage stay disabled while iperf runs and are re-enabled only when
					// the toggle is switched off.
					clearButton.setEnabled(false);
					usageButton.setEnabled(false);

				}
			} else {
				clearButton.setEnabled(true);
				usageButton.setEnabled(true);

				cancelTask("iPerf stopped by user");
			}
		}	
	};

	private View.OnClickListener clearButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			resultView.setText("");
		}	
	};

	private View.OnClickListener usageButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Runs iperf with --help through the same path as the run toggle, sending its text
			// into resultView. Unlike the run path, it leaves the buttons enabled.
			String params = "--help";
			
			if (params != null){
				cancelTask("Clear prior iperf process before start"); // clear prior iperf process before start
				iperfProc = new IPerfProcess(params, scrollView, resultView, dispState, buttonGroup);
			}
		}	
	};

	class ConnectivityReceiver extends BroadcastReceiver { 
        
        public void onReceive(Context context, Intent intent){
        	
        	updateIpAddr();
        	
        }
	}
	
    private void updateIpAddr() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
        NetworkInfo info = cm.getActiveNetworkInfo(); 
        
        if (info == null) {
        	deviceIP.setText("No active networks");
        } else {
        	deviceIP.setText("");
        	
    		try {
    			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
    					en.hasMoreElements();) {
    				NetworkInterface intf = en.nextElement();
    				for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses();
    						enumIPAddr.hasMoreElements();) {
    					InetAddress iNetAddress = enumIPAddr.nextElement();
    					
    					if (!iNetAddress.isLoopbackAddress() && intf.isUp()
    							&& iNetAddress instanceof Inet4Address) {
    						deviceIP.append("Interface: [" +
    								intf.getName() +
    								"]   ipaddr: [" +
    								iNetAddress.getHostAddress() + "]\n");
    					}
    				}
    			}
    		} catch (SocketException e) {
    			e.printStackTrace();
    		}
        }
        
        
    }

	/**
	 * Streams the "iperf" asset to the binary path in 4096-byte chunks. The loop ends when read
	 * returns -1 at end of stream.
	 */
	private static void copyFile(Context context) {
	    try {
	        InputStream in = context.getAssets().open("iperf");
	        FileOutputStream out = new FileOutputStream(Common.getIperfBinPath());

	        byte[] buffer = new byte[4096];
	        int read;

	        while ((read = in.read(buffer)) > 0) {
	            out.write(buffer, 0, read);
	        }

	        out.close();
	        in.close();
	    } catch (IOException e) {
	        throw new RuntimeException(e);
	    }
	}

	/**
	 * Returns true only when the file both exists and is executable. Any exception is printed and
	 * yields false, which makes onCreate copy the binary again.
	 */
	private boolean iperfBinCheck(){
		boolean iperfasset = false;

		try{
			File f = new File(Common.getIperfBinPath());
			if (f.exists() && f.canExecute()){
				iperfasset = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iperfasset;
	}	

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Stops a running iperf before the activity goes away.
		if (iperfProc != null) iperfProc.CancelTask();

		if (mConnReceiver != null) unregisterReceiver(mConnReceiver);

		super.onDestroy();
	}

	/**
	 * Logs the reason and does nothing else when no process has been started yet.
	 */
	protected void cancelTask(String text) {
		Log.i(TAG, "cancelTask : " + text);
		if (iperfProc != null) iperfProc.CancelTask();
	}
}
