/*
 * Feeds an ExpandableListView with the three groups held by the static BluetoothClassicData store,
 * so every group title, child row and child count is read from that store each time a row is bound
 * rather than copied here. Group rows show a title and an open or close icon chosen by the
 * expansion state. Child rows show a name and a result whose colour and visibility depend on the
 * group and on the child's type and name. Both row kinds use one shared ViewHolder field, which
 * every call reloads from the recycled view's tag or builds fresh before using it.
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

public class BluetoothClassicAdapter extends BaseExpandableListAdapter{

	/**
	 * Fixed group count. BluetoothClassicData must have been initialised with at least this many
	 * titles, or getGroupView and getChildrenCount index past its array.
	 */
	private static final int MAX = 3;
	private Context mContext;
	
	BluetoothClassicAdapter(Context context) {
		mContext = context;
	}

	class ViewHolder {
		private TextView mTextView_Parent_Title;
		private ImageView mImageView_Parent;
		private TextView mTextView_Child_Title;
		private TextView mTextView_Child_SubTitle;
	}
	/**
	 * Shared by getGroupView and getChildView; it only holds the holder of the row being bound
	 * during the current call.
	 */
	private ViewHolder mViewHolder;
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return BluetoothClassicData.getChild(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just the position within the group, so the same id recurs in every group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView != null) {
			mViewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_br_edr_explistview_child_layout, parent, false);
			mViewHolder = new ViewHolder();
			
			mViewHolder.mTextView_Child_Title = (TextView)convertView.findViewById(R.id.bluetooth_br_edr_explistview_child_textview1);
			mViewHolder.mTextView_Child_SubTitle = (TextView)convertView.findViewById(R.id.bluetooth_br_edr_explistview_child_textview2);
			
			convertView.setTag(mViewHolder);
		}
		
		BluetoothStatusChildData child = BluetoothClassicData.getChild(groupPosition, childPosition);			
		// Group 0 always shows both texts. A type of 1 paints the result blue; any other type,
		// including the -1 placeholder, paints it red.
		if(groupPosition == 0) {
			mViewHolder.mTextView_Child_Title.setVisibility(View.VISIBLE);
			mViewHolder.mTextView_Child_SubTitle.setVisibility(View.VISIBLE);
			mViewHolder.mTextView_Child_Title.setTextColor(Color.BLACK);
			mViewHolder.mTextView_Child_Title.setText(child.getName());
			if(child.getType() == 1) {
				mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.BLUE);
				mViewHolder.mTextView_Child_SubTitle.setText(child.getResult());
			} else {
				mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.RED);
				mViewHolder.mTextView_Child_SubTitle.setText(child.getResult());
			}
		}
		else if(groupPosition == 1) {
			// Group 1 hides rows of type 0. Among the visible rows, only "Local Name" and "Local
			// Address" get their text and colour set here; other names keep whatever the view
			// already held.
			if(child.getType() != 0) {
				mViewHolder.mTextView_Child_Title.setVisibility(View.VISIBLE);
				mViewHolder.mTextView_Child_SubTitle.setVisibility(View.VISIBLE);

				if(child.getName().equals("Local Name") || child.getName().equals( "Local Address")) {
					mViewHolder.mTextView_Child_Title.setText(child.getName());
					mViewHolder.mTextView_Child_Title.setTextColor(Color.BLACK);
					mViewHolder.mTextView_Child_SubTitle.setText(child.getResult());
					mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.BLACK);
				}
			} else {
				mViewHolder.mTextView_Child_Title.setVisibility(View.GONE);
				mViewHolder.mTextView_Child_SubTitle.setVisibility(View.GONE);
			}
		}
		else if(groupPosition == 2) {
			mViewHolder.mTextView_Child_Title.setVisibility(View.VISIBLE);
			mViewHolder.mTextView_Child_SubTitle.setVisibility(View.VISIBLE);

			// Group 2 shows a connection-state word derived from the type, not the stored result
			// string. "Connection State" is shown even at type 0, which is
			// BluetoothProfile.STATE_DISCONNECTED, while other rows of type 0 are hidden. Example:
			// type 2 gives "CONNECTED".
			if(child.getName().equals("Connection State")) {
				mViewHolder.mTextView_Child_Title.setText(child.getName());
				mViewHolder.mTextView_Child_Title.setTextColor(Color.BLACK);
				mViewHolder.mTextView_Child_SubTitle.setText(BluetoothClassicData.getConnectionStateString(child.getType()));
				mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.BLACK);
			} else if (child.getType() != 0) {
				mViewHolder.mTextView_Child_Title.setText(child.getName());
				mViewHolder.mTextView_Child_Title.setTextColor(Color.BLACK);
				mViewHolder.mTextView_Child_SubTitle.setText(BluetoothClassicData.getConnectionStateString(child.getType()));
				mViewHolder.mTextView_Child_SubTitle.setTextColor(Color.BLACK);
			} else {
				mViewHolder.mTextView_Child_Title.setVisibility(View.GONE);
				mViewHolder.mTextView_Child_SubTitle.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list was never created counts as empty, so the list view asks for
		// none of its children.
		return (BluetoothClassicData.getChildList(groupPosition) == null ? 0 :
				BluetoothClassicData.getChildList(groupPosition).size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return BluetoothClassicData.getParent(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return MAX;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are offset by one, so group 0 gets id -1.
		return groupPosition - 1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView != null) {
			mViewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bluetooth_br_edr_explistview_parent_layout, parent, false);
			mViewHolder = new ViewHolder();
			
			mViewHolder.mTextView_Parent_Title = (TextView)convertView.findViewById(R.id.bluetooth_br_edr_explistview_parent_textview);
			mViewHolder.mImageView_Parent = (ImageView)convertView.findViewById(R.id.bluetooth_br_edr_explistview_parent_imageview);

			convertView.setTag(mViewHolder);
		}

		if(isExpanded) {
			mViewHolder.mImageView_Parent.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_parent_close);
		} else {
			mViewHolder.mImageView_Parent.setBackgroundResource(R.drawable.bluetooth_br_edr_bluetooth_parent_open);
		}
		
		mViewHolder.mTextView_Parent_Title.setText(BluetoothClassicData.getParent(groupPosition).getTitle());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
