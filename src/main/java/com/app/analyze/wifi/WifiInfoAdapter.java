/*
 * Adapts one titled group and a list of strings to an expandable list. The single group row shows
 * the title with an open or close icon, and each child row shows one string. Both kinds of row are
 * inflated once and later reused through a holder stored in the view's tag.
 */
package com.app.analyze.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.analyze.R;

import java.util.ArrayList;

/**
 * One group titled with the given text, and one child row for each string of the given list. The
 * list is kept by reference and read on every call.
 */
public class WifiInfoAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private String mTitle;
	private ArrayList<String> mInfoList;
	/**
	 * Holds the row most recently bound. Group and child binding share it, so it is only valid
	 * within one call.
	 */
	private ViewHolder mViewHolder;

	WifiInfoAdapter(Context context, String title, ArrayList<String> infoList){
		mContext = context;
		mTitle = title;
		mInfoList = infoList;
	}

	/**
	 * Caches a row's subviews. A child row fills only the child text view; a group row fills only
	 * the title and the icon.
	 */
	class ViewHolder {
		private TextView mTextView_Parent_Title;
		private ImageView mImageView_Parent;
		private TextView mTextView_Child;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group position is ignored because there is only one group; a position outside the
		// list throws from ArrayList.get.
		return mInfoList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are positions; with hasStableIds false the list does not use them to track rows when
		// the data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A reused view must be a child row inflated here, since a group row's holder has no child
		// text view.
		if(convertView != null) {
			mViewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_scan_explistview_child_layout, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mTextView_Child = (TextView)convertView.findViewById(R.id.wifi_scan_explistview_child_textview);
			convertView.setTag(mViewHolder);
		}

		mViewHolder.mTextView_Child.setText(mInfoList.get(childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty list still gives a group row, one that expands to nothing.
		return mInfoList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTitle;
	}

	@Override
	public int getGroupCount() {
		// There is always exactly one group, whatever the list holds.
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView != null) {
			mViewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_scan_explistview_parent_layout, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mTextView_Parent_Title = (TextView)convertView.findViewById(R.id.wifi_scan_explistview_parent_textview);
			mViewHolder.mImageView_Parent = (ImageView)convertView.findViewById(R.id.wifi_scan_explistview_parent_imageview);
			convertView.setTag(mViewHolder);
		}

		// An expanded group shows the "close" drawable, a collapsed one the "open" drawable.
		if(isExpanded) {
			mViewHolder.mImageView_Parent.setBackgroundResource(R.drawable.wifi_scan_wifi_parent_close);
		} else {
			mViewHolder.mImageView_Parent.setBackgroundResource(R.drawable.wifi_scan_wifi_parent_open);
		}

		mViewHolder.mTextView_Parent_Title.setText(mTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected.
		return false;
	}
}
