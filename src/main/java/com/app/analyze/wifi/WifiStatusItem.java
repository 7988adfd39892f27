/*
 * Holds one Wi-Fi scan entry: SSID, capability string, frequency, signal level and a free text
 * line. Fields are set only through the constructors and read through getters, so an item never
 * changes after construction.
 */
package com.app.analyze.wifi;

public class WifiStatusItem {
	private String mSSID;
	private String mCapability;
	private long mFrequency;
	private int mSignal;
	private String mText;

	WifiStatusItem(String ssid, String caps, long freq, int sig){
		mSSID = ssid;
		mCapability = caps;
		mFrequency = freq;
		mSignal = sig;
		mText = ""; // Safe default
	}

	WifiStatusItem(String ssid, String caps, long freq, int sig, String text){
		mSSID = ssid;
		mCapability = caps;
		mFrequency = freq;
		mSignal = sig;
		mText = text;
	}

	/**
	 * Text-only entry: SSID and capability stay null, frequency and signal stay zero.
	 */
	WifiStatusItem(String text){
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public String getSSID() {
		return mSSID;
	}

	public String getCapability() {
		return mCapability;
	}

	public long getFrequency() {
		return mFrequency;
	}

	public int getSignal() {
		return mSignal;
	}
}
