/*
 * Builds a full-screen, title-less screen whose tab host holds three tabs, each with an indicator
 * view inflated from its own selector layout and content run as a separate activity through an
 * explicit intent. The first tab is selected at start, then the banner from the content layout is
 * given an ad request.
 */
package com.app.analyze.wifi;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.app.analyze.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hosts three Wi-Fi tabs (scan, throughput, energy). The Wi-Fi counterpart of
 * BluetoothMainActivity, without the status service.
 */
public class WifiMainActivity extends TabActivity {
	private TabHost mTabHost;
	private TabHost.TabSpec mSpec;
	private View mTabView1, mTabView2, mTabView3;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wifi_and_bluetooth_main_layout);

		// Inflated with no parent, so the tab widget lays these out when they become indicators.
		mTabView1 = LayoutInflater.from(this).inflate(R.layout.wifi_main_layout_selector1, null);
		mTabView2 = LayoutInflater.from(this).inflate(R.layout.wifi_main_layout_selector2, null);
		mTabView3 = LayoutInflater.from(this).inflate(R.layout.wifi_main_layout_selector3, null);
		// TabActivity has already set up this TabHost from the content layout.
		mTabHost = getTabHost();

		mSpec = mTabHost.newTabSpec("Tab1").setIndicator(mTabView1).setContent(new Intent().setClass(this, WifiScanActivity.class));
		mTabHost.addTab(mSpec);

		mSpec = mTabHost.newTabSpec("Tab2").setIndicator(mTabView2).setContent(new Intent().setClass(this, WifiTputActivity.class));
		mTabHost.addTab(mSpec);

		mSpec = mTabHost.newTabSpec("Tab3").setIndicator(mTabView3).setContent(new Intent().setClass(this, WifiEnergyInfoActivity.class));
		mTabHost.addTab(mSpec);

		// Tabs take indexes in the order they were added, so index 0 is the scan tab.
		mTabHost.setCurrentTab(0);

		// Google Ads code start
		AdView ad = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		// Google Ads code end
	}
}
