/*
 * Fills a list view with rows for Bluetooth classic scan results, one per
 * BluetoothClassicScanActivity.BluetoothItem. The constructor hands the same list to ArrayAdapter
 * and keeps its own reference, so getView reads whatever the caller currently holds in that list.
 * Each row shows a device name, its address and a category icon, and bonded devices get a
 * "(Bonded)" suffix and blue text. Rows are recycled through ViewHolder tags, so a layout is
 * inflated only when no reusable view is passed in.
 */
package com.app.analyze.bluetooth;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.analyze.R;

import java.util.ArrayList;

public class BluetoothClassicScanAdapter extends ArrayAdapter{
	private Context mContext = null;
	private ArrayList<BluetoothClassicScanActivity.BluetoothItem> mItemList = null;
	private ViewHolder mViewHolder = null;
	/**
	 * The list is untyped, so its elements must be BluetoothItem objects or getView fails with a
	 * ClassCastException. The resource id 0 given to the superclass is never used for layout,
	 * because getView inflates its own row layout.
	 */
	public BluetoothClassicScanAdapter(Context context, ArrayList list){
		super(context, 0, list);
		mContext = context;
		mItemList = list;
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
		// Only a fresh row is inflated, and its child views are cached in a ViewHolder stored as
		// the view's tag. A recycled view instead returns that tag and skips findViewById.
		if (view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_br_edr_scan_listview_layout, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mTitleText = (TextView)view.findViewById(R.id.bluetooth_br_edr_scan_listview_textview1);
			mViewHolder.mExplainText = (TextView)view.findViewById(R.id.bluetooth_br_edr_scan_listview_textview2);
			mViewHolder.mImageView = (ImageView)view.findViewById(R.id.bluetooth_br_edr_scan_listview_imageview);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		BluetoothClassicScanActivity.BluetoothItem bluetoothItem = mItemList.get(position);
		// Both branches set the title and both text colours, because a recycled row may still show
		// the blue of an earlier bonded item.
		if (bluetoothItem.getBonded()){
			mViewHolder.mTitleText.setText(mItemList.get(position).getName()+"(Bonded)");
			mViewHolder.mTitleText.setTextColor(Color.BLUE);
			mViewHolder.mExplainText.setTextColor(Color.BLUE);
		}else{
			mViewHolder.mTitleText.setText(mItemList.get(position).getName());
			mViewHolder.mTitleText.setTextColor(Color.BLACK);
			mViewHolder.mExplainText.setTextColor(Color.BLACK);
		}
		mViewHolder.mExplainText.setText(mItemList.get(position).getAddr());

		// Icon chosen by the major device class; -1 shows none
		if (bluetoothItem.getDeviceType() == BluetoothClass.Device.Major.COMPUTER){
			mViewHolder.mImageView.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_category_computer);
		}else if(bluetoothItem.getDeviceType() == BluetoothClass.Device.Major.PERIPHERAL){
			mViewHolder.mImageView.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_category_peripheral);
		}else if(bluetoothItem.getDeviceType() == BluetoothClass.Device.Major.PHONE){
			mViewHolder.mImageView.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_category_phone);
		}else if(bluetoothItem.getDeviceType() == BluetoothClass.Device.Major.AUDIO_VIDEO){
			mViewHolder.mImageView.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_category_computer);
		}else if(bluetoothItem.getDeviceType() == BluetoothClass.Device.Major.WEARABLE){
			mViewHolder.mImageView.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_category_wearable);
		}else if(bluetoothItem.getDeviceType() == BluetoothClass.Device.Major.NETWORKING){
			mViewHolder.mImageView.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_category_computer);
		}else if (bluetoothItem.getDeviceType() != -1){
			mViewHolder.mImageView.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_category_unknown);
		}else{
			// Resource 0 clears the background, so a recycled row does not keep the icon of the
			// device it showed before.
			mViewHolder.mImageView.setBackgroundResource(0);
		}
		return view;
	}
	/**
	 * Holds one row's child views, set once on inflation and read back from the view tag.
	 */
	class ViewHolder {
		ImageView mImageView;
		TextView mTitleText;
		TextView mExplainText;
	}
}
