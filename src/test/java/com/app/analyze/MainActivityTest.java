package com.app.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.analyze.bluetooth.BluetoothMainActivity;
import com.app.analyze.wifi.WifiMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}


	@Test
	public void panelsOpenTheirScreensAndShadeWhileTouched() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View bluetooth = activity.findViewById(R.id.main_layout_bluetooth);
		View wifi = activity.findViewById(R.id.main_layout_wifi);
		View both = activity.findViewById(R.id.main_layout_blutooth_wifi);

		touch(bluetooth, MotionEvent.ACTION_DOWN);
		assertEquals(Color.rgb(211, 211, 211), background(bluetooth));
		touch(bluetooth, MotionEvent.ACTION_UP);
		assertEquals(Color.WHITE, background(bluetooth));
		assertEquals(BluetoothMainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		touch(wifi, MotionEvent.ACTION_UP);
		assertEquals(WifiMainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		touch(both, MotionEvent.ACTION_DOWN);
		touch(both, MotionEvent.ACTION_UP);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
				.startsWith("Under construction"));
		assertEquals(Color.WHITE, background(both));
	}
}
