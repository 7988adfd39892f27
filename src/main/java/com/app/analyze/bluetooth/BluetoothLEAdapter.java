/*
 * Feeds an expandable list with two fixed groups, reading each group title and child row from the
 * static store in BluetoothLEData on every call, so the adapter keeps no copy of the data. Group
 * and child views are inflated once and then reused, with a ViewHolder kept in each view's tag so
 * later calls skip the findViewById lookups. Group 0 rows color the result text by the child's
 * numeric type, while group 1 rows draw both texts in black. BluetoothLEData.init must have
 * created at least two parents before the list is shown, because getGroupView reads the titles of
 * positions 0 and 1.
 */
package com.app.analyze.bluetooth;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.analyze.R;

public class BluetoothLEAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Fixed group count returned by getGroupCount, independent of how many parents BluetoothLEData
	 * holds.
	 */
	private final static int MAX = 2;
	/**
	 * Shared by group and child rendering; each getGroupView or getChildView call overwrites it
	 * with the holder of the view being filled, so it is only meaningful during that call.
	 */
	private ViewHolder mViewHolder;
	private Context mContext;

	BluetoothLEAdapter(Context context){
		super();
		mContext = context;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return	BluetoothLEData.getChild(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		BluetoothStatusChildData   item = null;


		if (convertView != null) {
			view = convertView;
			// Reuses the holder stored in the tag when this view was first inflated, so no lookup
			// is repeated.
			mViewHolder = (ViewHolder)view.getTag();
		}
		else {
			view = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_le_explistview_child_layout, 
					parent, 
					false);
			mViewHolder = new ViewHolder();
			mViewHolder.mTextView_Child_Title = (TextView)view.findViewById(R.id.bluetooth_le_explistview_child_textview1);
			mViewHolder.mTextView_Child_SubTitle = (TextView)view.findViewById(R.id.bluetooth_le_explistview_child_textview2);
			view.setTag(mViewHolder);
		}
		
		// getChild indexes the stored list directly, so a position past its end throws rather than
		// returning null.
		item = 	BluetoothLEData.getChild(groupPosition, childPosition);
		
		if (groupPosition == 0) {
			mViewHolder.mTextView_Child_Title.setVisibility(View.VISIBLE);
			mViewHolder.mTextView_Child_SubTitle.setVisibility(View.VISIBLE);
			mViewHolder.mTextView_Child_Title.setText(item.getName());
						
			//modify Result color
			if (item.getType() == 1) {
				mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.BLUE);
				mViewHolder.mTextView_Child_SubTitle.setText(item.getResult());
			}
			else {
				mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.RED);
				mViewHolder.mTextView_Child_SubTitle.setText(item.getResult());
			}

		}
		else if (groupPosition == 1) {
			// Both texts are set to black here, which also replaces any red or blue a recycled row
			// carried from group 0.
			mViewHolder.mTextView_Child_Title.setVisibility(View.VISIBLE);
			mViewHolder.mTextView_Child_SubTitle.setVisibility(View.VISIBLE);
			mViewHolder.mTextView_Child_Title.setText(item.getName());
			mViewHolder.mTextView_Child_Title.setTextColor(Color.BLACK);
			mViewHolder.mTextView_Child_SubTitle.setText(item.getResult());
			mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.BLACK);
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A parent whose child list is still null, for example before any addChildList call,
		// counts as having no children.
		return BluetoothLEData.getChildList(groupPosition) == null ? 0 : BluetoothLEData.getChildList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return BluetoothLEData.getParent(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return MAX;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are position minus one, so group 0 gets -1 and group 1 gets 0; hasStableIds returns
		// false, so these ids are not promised to follow a group across data changes.
		return groupPosition-1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		
		
		if (convertView != null) {
			view = convertView;
			mViewHolder = (ViewHolder)view.getTag();
		}
		else {
			view = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_le_explistview_parent_layout, 
					parent, 
					false);
			mViewHolder = new ViewHolder();
			mViewHolder.mTextView_Parent_Title = (TextView)view.findViewById(R.id.bluetooth_le_explistview_parent_textview);
			mViewHolder.mImageView_Parent = (ImageView)view.findViewById(R.id.bluetooth_le_explistview_parent_imageview);
			view.setTag(mViewHolder);
		}	
		
		// Expanded groups get the drawable named close and collapsed groups the one named open.
		if (isExpanded == true) {
			mViewHolder.mImageView_Parent.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_parent_close);
		}
		else {
			mViewHolder.mImageView_Parent.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_parent_open);
		}

		mViewHolder.mTextView_Parent_Title.setText(BluetoothLEData.getParent(groupPosition).getTitle());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report themselves as not selectable, so they only display data.
		return false;
	}
	
	/**
	 * Holds the views of one row; a group view fills only the parent fields and a child view only
	 * the child fields.
	 */
	class ViewHolder{
		private TextView mTextView_Parent_Title;
		private ImageView mImageView_Parent;
		private TextView mTextView_Child_Title;
		private TextView mTextView_Child_SubTitle;
		
	}

	
}
