/*
 * Shows the static help layout; it does nothing beyond inflating it.
 */
package com.app.analyze;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_help_layout);
	}

}
