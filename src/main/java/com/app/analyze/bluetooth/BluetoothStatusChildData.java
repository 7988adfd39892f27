/*
 * Holds one child row of a Bluetooth status list: a name, a result string, a type given either as
 * a string or as an int, a bonded flag and an attached view. The int type stays -1 whenever a
 * string-type constructor is used, and equal relies on that value.
 */
package com.app.analyze.bluetooth;

import android.view.View;

public class BluetoothStatusChildData{
	private String mName = null;
	private String mResult = null;
	private String mType_Str = null;
	private int mType = -1;
	private View mView = null;
	/**
	 * Package-private, unlike the other fields, so code in the same package can read it without
	 * calling getBonded.
	 */
	boolean isBonded = false;
	
	public BluetoothStatusChildData(){
	
	}
	
	public BluetoothStatusChildData(String name, String result, String type){
		mName = name;
		mResult = result;
		mType_Str = type;
	}
	
	public BluetoothStatusChildData(String name, String result, String type, boolean bonded){
		mName = name;
		mResult = result;
		mType_Str = type;
		isBonded = bonded;
	}
	
	public BluetoothStatusChildData(String name, String result, int type){
		mName = name;
		mResult = result;
		mType = type;
	}
	
	public BluetoothStatusChildData(String name, String result, int type, boolean bonded){
		mName = name;
		mResult = result;
		mType = type;
		isBonded = bonded;
	}
	
	public String getName(){
		return mName;
	}
	
	public String getResult(){
		return mResult;
	}
	public String getTypeString(){
		return mType_Str;
	}
	
	public int getType(){
		return mType;
	}
	
	public View getView(){
		return mView;
	}
	
	public boolean getBonded(){
		return isBonded;
	}
	
	public void setName(String name){
		mName = name;
	}
	
	public void setTypeString(String type){
		mType_Str = type;
	}
	
	public void setType(int type){
		mType = type;
	}
	
	public void setResult(String result){
		mResult = result;
	}
	
	public void setView(View view){
		mView = view;
	}
	
	public void setBonded(boolean flag){
		isBonded = flag;
	}
	
	/**
	 * True only when the name, the result and the int type all match and the other item's type is
	 * not -1, so items built with a string type never count as equal; the string type and the
	 * bonded flag are not compared.
	 */
	public boolean equal(BluetoothStatusChildData item){
		if(item.getName().equals(mName) 
		&& item.getResult().equals(mResult) 
		&& item.getType() != -1 
		&& item.getType() == mType ){
			return true;
		}
		else
			return false;
	}
}
