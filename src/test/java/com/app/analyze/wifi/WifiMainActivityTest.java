/*
 * Checks that the Wi-Fi main screen builds three tabs, tagged "Tab1" to "Tab3", in the order scan,
 * iPerf and energy, each launching its activity and labelled by a TextView indicator.
 */
package com.app.analyze.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiMainActivityTest {
	@Test
	public void threeTabsInOrder() {
		TabHost tabHost = Robolectric.buildActivity(WifiMainActivity.class).setup().get().getTabHost();
		Class<?>[] tabs = {WifiScanActivity.class, WifiTputActivity.class, WifiEnergyInfoActivity.class};
		String[] words = {"Scan", "iPerf", "Energy"};
		for (int i = 0; i < tabs.length; i++) {
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag("Tab" + (i + 1));
			assertEquals(tabs[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			// The cast expects each indicator to be a plain TextView holding only the word.
			assertEquals(words[i], ((android.widget.TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
		}
	}
}
