/*
 * Builds the rows of a Wi-Fi scan list, where each row shows an item's SSID, frequency and
 * capability text plus a signal icon chosen from five strength bands. Rows are recycled through a
 * view holder kept in each row's tag, so lookups by id happen only when a row is first inflated.
 */
package com.app.analyze.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.analyze.R;

import java.util.ArrayList;

public class ScanResultAdapter extends ArrayAdapter{
	private static final int SIGNAL_GOOD = -50;
	
	Context mContext;
	ArrayList<WifiStatusItem> mItemList;
	ViewHolder mViewHolder;
	
	static class ViewHolder {
		TextView mTextView_SSID;
		TextView mTextView_Freq;
		TextView mTextView_Capa;
		ImageView mImageView_Signal;
	}
	
	/**
	 * Resource id 0 is passed because getView inflates its own layout; the same list backs both
	 * the superclass and mItemList.
	 */
	public ScanResultAdapter(Context context, ArrayList arrayList){
		super(context, 0, arrayList);
		mContext = context;
		mItemList = arrayList;
	}
	
	public void setNotifyOnChange(boolean notifyOnChange){
		super.setNotifyOnChange(notifyOnChange);
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		
		// A recycled row already carries its holder in its tag, so only new rows are inflated and
		// searched for their child views.
		if(view == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.wifi_scan_listview_layout, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.mTextView_SSID = (TextView)view.findViewById(R.id.wifi_scan_listview_textview_ssid);
			mViewHolder.mTextView_Freq = (TextView)view.findViewById(R.id.wifi_scan_listview_textview_freq);
			mViewHolder.mTextView_Capa = (TextView)view.findViewById(R.id.wifi_scan_listview_textview_capa);
			mViewHolder.mImageView_Signal= (ImageView)view.findViewById(R.id.wifi_scan_listview_imageview);
			
			view.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder)view.getTag();
		}
		
		WifiStatusItem item = mItemList.get(position);
		
		// Appending "" turns the value into a String, so setText shows it as text.
		mViewHolder.mTextView_SSID.setText(item.getSSID()+"");
		mViewHolder.mTextView_Freq.setText(item.getFrequency()+"");
		mViewHolder.mTextView_Capa.setText(item.getCapability());
		
		// Bands are checked from strongest down and the first threshold met wins: a signal of -70
		// fails -55 and -66, meets -77, and gets signal3; anything below -88 gets signal1.
		if(item.getSignal() >= -55){
			mViewHolder.mImageView_Signal.setBackgroundResource(R.drawable.wifi_scan_signal5);
		}
		else if(item.getSignal() >= -66){
			mViewHolder.mImageView_Signal.setBackgroundResource(R.drawable.wifi_scan_signal4);
		}
		else if(item.getSignal() >= -77){
			mViewHolder.mImageView_Signal.setBackgroundResource(R.drawable.wifi_scan_signal3);
		}
		else if(item.getSignal() >= -88){
			mViewHolder.mImageView_Signal.setBackgroundResource(R.drawable.wifi_scan_signal2);
		}
		else{
			mViewHolder.mImageView_Signal.setBackgroundResource(R.drawable.wifi_scan_signal1);
		}
		return view;
	}
}
