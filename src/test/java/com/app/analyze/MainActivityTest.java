/*
 * Drives the launcher screen under Robolectric. Each of its three panels is touched and each of
 * its three tab-bar buttons is clicked, and the test checks the shade a pressed panel shows, which
 * activity is started and which dialog appears. Started activities are read from the shadow's
 * queue, and each read takes one entry off it, so every assertion sees only what the last action
 * started.
 */
package com.app.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.analyze.bluetooth.BluetoothMainActivity;
import com.app.analyze.wifi.WifiMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Activity mActivity;

	/** Starts the activity that the manifest names for the launcher, as the host does. */
	@Before
	public void launch() throws Exception {
		// The launcher is resolved through the package manager, so the test follows whatever
		// activity the manifest marks as launcher instead of naming a class.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.app.analyze");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		// setup() runs create, start and resume, so the views exist and are laid out before the
		// tests touch them.
		mActivity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant. The point (1,1) is handed straight to the
		// view, so the parent's hit testing plays no part.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private static int background(View view) {
		// Throws ClassCastException if the panel's background is not a plain ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private String nextStarted() {
		// Pops one intent from the queue, so two starts need two calls.
		return shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void panelsOpenTheirScreensAndShadeWhileTouched() {
		View bluetooth = mActivity.findViewById(R.id.main_layout_bluetooth);
		View wifi = mActivity.findViewById(R.id.main_layout_wifi);
		View both = mActivity.findViewById(R.id.main_layout_blutooth_wifi);

		touch(bluetooth, MotionEvent.ACTION_DOWN);
		assertEquals(Color.rgb(211, 211, 211), background(bluetooth));
		touch(bluetooth, MotionEvent.ACTION_UP);
		assertEquals(Color.WHITE, background(bluetooth));
		assertEquals(BluetoothMainActivity.class.getName(), nextStarted());

		touch(wifi, MotionEvent.ACTION_DOWN);
		assertEquals(Color.rgb(211, 211, 211), background(wifi));
		touch(wifi, MotionEvent.ACTION_UP);
		assertEquals(WifiMainActivity.class.getName(), nextStarted());

		touch(both, MotionEvent.ACTION_DOWN);
		touch(both, MotionEvent.ACTION_UP);
		// The dialog is read only after queued main-thread work has run.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
				.startsWith("Under construction"));
		assertEquals(Color.WHITE, background(both));
		// This is null because the first two starts were already taken from the queue, so it
		// checks that the third panel started nothing.
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void tabBarOpensHelpAndContactAndIgnoresTheThirdButton() {
		mActivity.findViewById(R.id.main_tabview_imagebutton3).performClick();
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		// The third button must start no activity and show no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		mActivity.findViewById(R.id.main_tabview_imagebutton2).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		assertTrue(contact.isShowing());

		mActivity.findViewById(R.id.main_tabview_imagebutton1).performClick();
		Intent help = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is built from the very intent the button sent. Its visible text views
		// are then searched for the help text.
		Activity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		View content = helpActivity.findViewById(android.R.id.content);
		assertTrue(TestViews.texts(content).contains(helpActivity.getString(R.string.help_text)));
	}
}
