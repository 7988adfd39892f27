/*
 * Groups a title with a list of child rows for one section of a Bluetooth status list.
 */
package com.app.analyze.bluetooth;

import android.view.View;

import java.util.ArrayList;

public class BluetoothStatusParentData {
	private ArrayList<BluetoothStatusChildData> mChildDataList = null;
	private String mTitle = null;
	private View mView = null;
	
	public BluetoothStatusParentData(){
		
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list show here.
	 */
	public void setChildDataList(ArrayList<BluetoothStatusChildData> list){
		mChildDataList = list;
	}
	
	public ArrayList<BluetoothStatusChildData> getChildDataList(){
		return mChildDataList;
	}
	
	/**
	 * After this call, getChildDataList returns null until a new list is set.
	 */
	public void removeChildDataList(){
		mChildDataList = null;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public View getView(){
		return mView;
	}
	
	public void setTitle(String str){
		mTitle = str;
	}
}
