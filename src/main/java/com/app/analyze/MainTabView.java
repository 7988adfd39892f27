/*
 * Tab strip laid over the home screen. The constructor inflates main_tab, fills the parent with it
 * and sends three image buttons to one click handler. That handler opens the help screen or shows
 * a contact dialog built once in the constructor.
 */
package com.app.analyze;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MainTabView extends LinearLayout implements View.OnClickListener {
	private Context mContext;	
    private LinearLayout mLayout;
    private Dialog mDialog;
    
    public MainTabView(Context context) {
	    super(context);  
	    mContext = context;
        LayoutInflater inflater=(LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the params passed to addView below set its size.
        mLayout = (LinearLayout) inflater.inflate(R.layout.main_tab, null);	        

	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
	    addView(mLayout, params);
	    ImageButton mImageButton1 = (ImageButton) mLayout.findViewById(R.id.main_tabview_imagebutton1);
	    ImageButton mImageButton2 = (ImageButton) mLayout.findViewById(R.id.main_tabview_imagebutton2);
	    ImageButton mImageButton3 = (ImageButton) mLayout.findViewById(R.id.main_tabview_imagebutton3);
	    mImageButton1.setOnClickListener(this);
	    mImageButton2.setOnClickListener(this);
	    mImageButton3.setOnClickListener(this);
	    
        createDialog();
	}
	
	private void createDialog() {
	    // The context must be an Activity; any other context makes this cast throw during
	    // construction.
	    Activity activity = (Activity) mContext;
	    View layout = activity.getLayoutInflater().inflate(
					    R.layout.main_tab_contact_layout, null);	    
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    builder.setView(layout);
		// Built once and reused, so every click shows the same dialog instance.
		mDialog = builder.create();
	}

	@Override
	public void onClick(View view) {
		// The third button's id matches no case, so its clicks fall to default and do nothing.
		switch (view.getId()) {
		case R.id.main_tabview_imagebutton1: {
			Intent intent = new Intent(mContext, HelpActivity.class);
			mContext.startActivity(intent);
			break;
		}
		case R.id.main_tabview_imagebutton2:
			mDialog.show();
			break;
		default:
			break;
		}
	}
}
