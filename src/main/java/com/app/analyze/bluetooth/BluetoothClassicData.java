/*
 * Keeps the rows of the Bluetooth status list in one static array of parent entries. Each entry
 * has a title and a lazily created list of children, each carrying a name, a result string, a
 * numeric type, a type string and a view. init must run first to size the array from the titles,
 * because every other method indexes into it. Most methods also dereference the group's child
 * list, so they throw until addChild or one of the addChildList overloads has created that list.
 * BluetoothClassicAdapter reads this store directly whenever it binds a row.
 */
package com.app.analyze.bluetooth;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class BluetoothClassicData {
	/**
	 * Null until init runs; being static, it is shared by every caller in the process.
	 */
	private static BluetoothStatusParentData[]  mParentDataList = null;

	public static void init(Context context, String[] titles) {
		// Calling init again replaces all groups, dropping their children.
		mParentDataList = new BluetoothStatusParentData[titles.length];
		
		for(int i=0; i<titles.length; i++)
		{
			mParentDataList[i] = new BluetoothStatusParentData();
			mParentDataList[i].setTitle(titles[i]);
		}
	}
	
	public static void addChild(final int groupPosition, final BluetoothStatusChildData data) {
		if(mParentDataList[groupPosition].getChildDataList() == null) {
			mParentDataList[groupPosition].setChildDataList(new ArrayList<BluetoothStatusChildData>());
		}
		
		// Duplicates are judged by the child's own equal method. A match anywhere in the list
		// leaves the list unchanged; otherwise the new child is appended at the end.
		boolean check = false;
		int size = mParentDataList[groupPosition].getChildDataList().size();
		for(int i=0; i<size; i++) {
			BluetoothStatusChildData tmp = mParentDataList[groupPosition].getChildDataList().get(i);
			if(tmp.equal(data)) {
				check = true;
			}
		}
		
		if(check == false) {
			mParentDataList[groupPosition].getChildDataList().add(data);
		}
	}
	public static void addChildList(final int groupPosition, final String[] childTitles) {
		if(mParentDataList[groupPosition].getChildDataList() == null)
			mParentDataList[groupPosition].setChildDataList(new ArrayList<BluetoothStatusChildData>(childTitles.length));
	
		// Existing children are cleared first. Each title then becomes a placeholder with an empty
		// result and type -1; for example, titles {"Local Name", "Local Address"} leave exactly
		// two rows, both shown in the adapter's group 1 because -1 is not 0.
		mParentDataList[groupPosition].getChildDataList().clear();
		
		for(int i=0; i<childTitles.length; i++) {
			mParentDataList[groupPosition].getChildDataList().add(i, new BluetoothStatusChildData());
			mParentDataList[groupPosition].getChildDataList().get(i).setName(childTitles[i]);
			mParentDataList[groupPosition].getChildDataList().get(i).setResult("");
			mParentDataList[groupPosition].getChildDataList().get(i).setType(-1);
		}
	}
	
	public static void addChildList(final int groupPosition, final Object[] childDatas) {
		if(mParentDataList[groupPosition].getChildDataList() == null)
			mParentDataList[groupPosition].setChildDataList(new ArrayList<BluetoothStatusChildData>(childDatas.length));
		
		// Unlike the String overload, this one does not clear. Inserting at index i puts the new
		// children in front of the old ones, in their given order: [A] plus {B, C} becomes [B, C,
		// A]. Each element must be a BluetoothStatusChildData, or the cast throws.
		for(int i=0; i<childDatas.length; i++)
			mParentDataList[groupPosition].getChildDataList().add(i, (BluetoothStatusChildData)childDatas[i]);
	}

	public static void addChildList(final int groupPosition, final ArrayList<BluetoothStatusChildData> childDatas) {
		if(mParentDataList[groupPosition].getChildDataList() == null)
			mParentDataList[groupPosition].setChildDataList(new ArrayList<BluetoothStatusChildData>(childDatas.size()));
		
		int count = childDatas.size();
		// Same front insertion as the array overload, with no clearing and no duplicate check.
		for(int i=0; i<count; i++)
			mParentDataList[groupPosition].getChildDataList().add(i, childDatas.get(i));
	}

	public static void setChildResult(final int groupPosition,
			final int childPosition, String result) {
		// The setters and getters below address one child by group and position, with no bounds
		// check; a position outside the list throws.
		mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).setResult(result);
	}

	public static void setChildStatusName(final int groupPosition,
			final int childPosition, String name) {
		mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).setName(name);
	}

	public static void setChildTypeString(final int groupPosition,
			final int childPosition, String type) {
		mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).setTypeString(type);
	}

	public static void setChildType(final int groupPosition,
			final int childPosition, int type) {
		mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).setType(type);
	}

	public static void setChildView(final int groupPosition,
			final int childPosition, View result) {
		mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).setView(result);
	}

	public static String getChildResult(final int groupPosition,
			final int childPosition) {
		return mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).getResult();
	}

	public static String getChildStatusName(final int groupPosition,
			final int childPosition) {
		return mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).getName();
	}

	public static String getChildTypeString(final int groupPosition,
			final int childPosition) {
		return mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).getTypeString();
	}

	public static int getChildType(final int groupPosition,
			final int childPosition) {
		return mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).getType();
	}

	public static View getChildView(final int groupPosition,
			final int childPosition) {
		return mParentDataList[groupPosition].getChildDataList()
				.get(childPosition).getView();
	}

	public static BluetoothStatusChildData getChildFromStatus(final int groupPosition, final String status) 
	{
		// Linear search by name that returns the first match, or null when no child has that name.
		int count = mParentDataList[groupPosition].getChildDataList().size();
		
		for(int i=0; i<count; i++) {
			if(mParentDataList[groupPosition].getChildDataList().get(i).getName().equals(status))
				return mParentDataList[groupPosition].getChildDataList().get(i);
		}
		
		return null;
	}
	
	public static BluetoothStatusParentData getParent(final int groupPosition) {
		return mParentDataList[groupPosition];
	}

	public static BluetoothStatusChildData getChild(final int groupPosition,
			final int childPosition) {
		return mParentDataList[groupPosition].getChildDataList()
				.get(childPosition);
	}

	public static ArrayList<BluetoothStatusChildData> getChildList(final int groupPosition) {
		return mParentDataList[groupPosition].getChildDataList();
	}

	/**
	 * Acts only when the list exists: the list is emptied and then removeChildDataList is called.
	 * On a group without children it does nothing.
	 */
	public static void removeChild(final int groupPosition) {
		if(mParentDataList[groupPosition].getChildDataList() != null)
		{
			mParentDataList[groupPosition].getChildDataList().clear();
			mParentDataList[groupPosition].removeChildDataList();
		}
	}
	
	public static String getConnectionStateString(int type) {
		String ret;

		// Maps the four BluetoothProfile connection states to words. Any other value, such as the
		// -1 placeholder type, yields "Undefined".
		if (type == BluetoothProfile.STATE_CONNECTED) {
			ret = "CONNECTED";
		} else if (type == BluetoothProfile.STATE_DISCONNECTED) {
			ret = "DISCONNECTED";
		} else if (type == BluetoothProfile.STATE_CONNECTING) {
			ret = "CONNECTING";
		} else if (type == BluetoothProfile.STATE_DISCONNECTING) {
			ret = "DISCONNECTING";
		} else {
			ret = "Undefined";
		}

		return ret;
	}
}
