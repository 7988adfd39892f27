/*
 * Shows scanned devices from a list it shares with its caller, one row per item with name,
 * address, last-seen text and a signal bar. The same ArrayList is handed to ArrayAdapter and kept
 * in mItemList, so rows read the caller's items directly and changes appear once the adapter is
 * notified. Row views are inflated once and reused through a ViewHolder stored in each view's tag.
 */
package com.app.analyze.bluetooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.analyze.R;

import java.util.ArrayList;

public class BluetoothLEScanAdapter extends ArrayAdapter{
	private ArrayList<BluetoothLEScanActivity.BluetoothItem> mItemList;
	/**
	 * Overwritten on every getView call with the holder of the row being filled.
	 */
	private ViewHolder mViewHolder;
	private Context mContext;
	
	public BluetoothLEScanAdapter(Context context, ArrayList aList){
		// Resource 0 is passed because getView inflates its own row layout and never uses
		// ArrayAdapter's default one.
		super(context, 0, aList);
		mContext = context;
		mItemList = aList;
	}
	
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		View view = convertView;
		
		if(convertView == null){
                view = LayoutInflater.from(mContext).inflate(
                                R.layout.bluetooth_le_scan_listview_layout, parent, false);
                
                mViewHolder = new ViewHolder();
                mViewHolder.mTitleText = (TextView) view.findViewById(R.id.bluetooth_le_scan_listview_textview1);
                mViewHolder.mSubText1 = (TextView) view.findViewById(R.id.bluetooth_le_scan_listview_textview2);
                mViewHolder.mSubText2 = (TextView) view.findViewById(R.id.bluetooth_le_scan_listview_textview3);
                mViewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.bluetooth_le_scan_listview_progressbar);
                view.setTag(mViewHolder);
		}
		else {
                // Get the ViewHolder back to get fast access to the TextViews.
                mViewHolder = (ViewHolder) view.getTag();
		}
		
		if (mItemList.size() > 0) {
			mViewHolder.mTitleText.setText(mItemList.get(position).getName());
			mViewHolder.mSubText1.setText("Addr : +" + mItemList.get(position).getAddr());
			mViewHolder.mSubText2.setText("Last Seen : " + mItemList.get(position).getLastSeen());
	        // The bar shows RSSI shifted by 100, so an RSSI of -60 becomes 40; a value below -100
	        // gives a negative progress, which ProgressBar clamps to its minimum.
	        mViewHolder.mProgressBar.setProgress(mItemList.get(position).getRssi() + 100);
		}

        return view;
    }
	
	/**
	 * Caches the four views of one row so a recycled row is refilled without any findViewById
	 * call.
	 */
	class ViewHolder {
        ProgressBar mProgressBar;
        TextView mTitleText;
        TextView mSubText1;
        TextView mSubText2;
        
	}
}
