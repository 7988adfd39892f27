/*
 * Keeps a static table of parent entries, each with a title and a list of child entries, which the
 * list adapter reads and other code updates by parent and child index. init must run first, since
 * it creates the parent array sized to the label array; every other method indexes that array and
 * throws if it is still null or an index is out of range. Child lists are created lazily by the
 * addChildList overloads and then reached through index-based getters and setters, or by name
 * through getChildFromStatus. Because the state is static, a change made anywhere is seen by the
 * adapter the next time it draws a row.
 */
package com.app.analyze.bluetooth;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class BluetoothLEData {
	
	/**
	 * Null until init; each init call replaces it wholesale, dropping every earlier parent and
	 * child.
	 */
	private static BluetoothStatusParentData[] mParentDataList = null;
	
	public static void init(Context context,String[] label){
		
		// A zero-length label array gives an empty table, so every later index access throws.
		mParentDataList = new BluetoothStatusParentData[label.length];
		
		//add parent list
		for (int i=0;i<label.length;i++) {
			mParentDataList[i] = new BluetoothStatusParentData();
			mParentDataList[i].setTitle(label[i]);
		}
	}	
	
	public static void addChild(int mIndex,BluetoothStatusChildData child){
		// Appends to the end of the parent's current child list; this method never creates that
		// list.
		mParentDataList[mIndex].getChildDataList().add(child);
	}
	
	
	/**
	 * Replaces the children: the list is cleared first, then each name becomes a fresh child with
	 * an empty result and type -1, so results from an earlier run are dropped.
	 */
	public static void addChildList(int mIndex,String[] child){
		

		if (mParentDataList[mIndex].getChildDataList() == null)
		{
			//new child list
			mParentDataList[mIndex].setChildDataList(new ArrayList<BluetoothStatusChildData>(child.length));
		}			
				
		//clear all
		mParentDataList[mIndex].getChildDataList().clear();
		
		//add children list
		for (int i=0;i<child.length;i++) {
			mParentDataList[mIndex].getChildDataList().add(i,new BluetoothStatusChildData());
			mParentDataList[mIndex].getChildDataList().get(i).setName(child[i]);
			mParentDataList[mIndex].getChildDataList().get(i).setResult("");
			// With type -1 a group 0 row shows its result in red until setChildType assigns 1.
			mParentDataList[mIndex].getChildDataList().get(i).setType(-1);
		}
	}
	
	/**
	 * Does not clear first, and each element is inserted at index i, so new children go before
	 * existing ones: a list [A] given [X, Y] becomes [X, A] and then [X, Y, A]. An element that is
	 * not a BluetoothStatusChildData makes the cast throw.
	 */
	public static void addChildList(int mIndex,Object[] child){
		

		if (mParentDataList[mIndex].getChildDataList() == null)
		{
			//new child list
			mParentDataList[mIndex].setChildDataList(new ArrayList<BluetoothStatusChildData>(child.length));
		}	
				

		//add children list
		for (int i=0;i<child.length;i++) {
			mParentDataList[mIndex].getChildDataList().add(i,(BluetoothStatusChildData)child[i]);

		}
	}
	
	/**
	 * Same insertion order as the array overload; the list stores the given objects themselves, so
	 * later changes to them show in the table.
	 */
	public static void addChildList(int mIndex,ArrayList<BluetoothStatusChildData> child){
		

		if (mParentDataList[mIndex].getChildDataList() == null)
		{
			//new child list
			mParentDataList[mIndex].setChildDataList(new ArrayList<BluetoothStatusChildData>(child.size()));
		}	
				
		//add children list
		for (int i=0;i<child.size();i++) {
			mParentDataList[mIndex].getChildDataList().add(i,child.get(i));

		}
	}
	
	/**
	 * These index-based setters and the getters below throw on any parent or child index outside
	 * the stored data.
	 */
	public static void setChildResult(int mParentIndex,int mChildIndex,String mResult){
		mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).setResult(mResult);
	}	
	
	public static void setChildStatusName(int mParentIndex,int mChildIndex,String mStatusName){
		mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).setName(mStatusName);
	}	
	
	public static void setChildTypeString(int mParentIndex,int mChildIndex,String mTypeString){
		mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).setTypeString(mTypeString);
	}	
	
	/**
	 * Sets the numeric type, which the adapter uses to pick the result color.
	 */
	public static void setChildType(int mParentIndex,int mChildIndex,int mType){
		mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).setType(mType);
	}	
	
	
	public static void setChildView(int mParentIndex,int mChildIndex,View mView){
		mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).setView(mView);
	}
	



	public static String getChildResult(int mParentIndex,int mChildIndex){
		return  mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).getResult();
	}	
	
	public static String getChildStatusName(int mParentIndex,int mChildIndex){
		return  mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).getName();
	}
	
	public static String getChildTypeString(int mParentIndex,int mChildIndex){
		return  mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).getTypeString();
	}	
	
	public static int getChildType(int mParentIndex,int mChildIndex){
		return  mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).getType();
	}
	
	public static View getChildView(int mParentIndex,int mChildIndex){
		return  mParentDataList[mParentIndex].getChildDataList().get(mChildIndex).getView();
	}	
	
	
	/**
	 * Linear search by exact, case-sensitive name; returns the first match, or null when none
	 * matches or the list is empty. A child whose name is null makes equals throw here.
	 */
	public static BluetoothStatusChildData getChildFromStatus(int mParentIndex,String status){
		
		for (int i=0;i<mParentDataList[mParentIndex].getChildDataList().size();i++) {
			if (mParentDataList[mParentIndex].getChildDataList().get(i).getName().equals(status)) {
				return mParentDataList[mParentIndex].getChildDataList().get(i);
			}
		}
		
		return null;
	}
	
	public static BluetoothStatusParentData getParent(int mIndex)
	{	
		return mParentDataList[mIndex];
	}
	
	public static BluetoothStatusChildData getChild(int mParentIndex,int mChildIndex)
	{
		return mParentDataList[mParentIndex].getChildDataList().get(mChildIndex);
	}
	
	public static ArrayList<BluetoothStatusChildData> getChildList(int mIndex)
	{	
		return  mParentDataList[mIndex].getChildDataList();
	}
	
	/**
	 * Empties the list before detaching it, so code still holding the list from getChildList also
	 * sees it empty.
	 */
	public static void removeChild(int mIndex) {
		if (mParentDataList[mIndex].getChildDataList() != null) {
			mParentDataList[mIndex].getChildDataList().clear();
			mParentDataList[mIndex].removeChildDataList();
		}
	}
	
}
