package com.app.analyze.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.analyze.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Runs the real iperf, through the iperf asset, on this machine's loopback. */
@RunWith(RobolectricTestRunner.class)
public class WifiTputActivityTest {
	private final List<ActivityController<WifiTputActivity>> mOpened = new ArrayList<ActivityController<WifiTputActivity>>();

	@After
	public void closeScreens() {
		for (ActivityController<WifiTputActivity> screen : mOpened) screen.pause().stop().destroy();
	}

	private WifiTputActivity open() {
		ActivityController<WifiTputActivity> controller = Robolectric.buildActivity(WifiTputActivity.class).setup();
		mOpened.add(controller);
		return controller.get();
	}

	private static String log(WifiTputActivity activity) {
		return ((TextView) activity.findViewById(R.id.wifi_iperf_textview_log)).getText().toString();
	}

	private static ToggleButton run(WifiTputActivity activity) {
		return (ToggleButton) activity.findViewById(R.id.wifi_iperf_togglebutton_run);
	}

	/**
	 * A screen counts as idle when the run toggle is off and both clear and usage are enabled
	 * again; while a program runs, clear is disabled.
	 */
	private static boolean idle(WifiTputActivity activity) {
		return !run(activity).isChecked() && activity.findViewById(R.id.wifi_iperf_button_clear).isEnabled()
				&& activity.findViewById(R.id.wifi_iperf_button_usage).isEnabled();
	}

	/** Runs the main looper until the log holds the text, for at most 20 seconds. */
	private static void awaitLog(WifiTputActivity activity, String text) throws InterruptedException {
		for (int i = 0; i < 200 && !log(activity).contains(text); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// The whole log is the assert message, so a timeout shows what iperf did print.
		assertTrue(log(activity), log(activity).contains(text));
	}

	/** Runs the main looper until the program has ended by itself, for at most 5 seconds. */
	private static void awaitIdle(WifiTputActivity activity) throws InterruptedException {
		for (int i = 0; i < 50 && !idle(activity); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(idle(activity));
	}

	private static void start(WifiTputActivity activity, String params) {
		((EditText) activity.findViewById(R.id.wifi_iperf_edittext_input)).setText(params);
		run(activity).performClick();
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port; the socket is closed before the number
		// is handed to iperf.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void serverAndClientRunOverLoopback() throws Exception {
		int port = freePort();
		WifiTputActivity server = open();
		assertEquals("-s -i 1", ((EditText) server.findViewById(R.id.wifi_iperf_edittext_input)).getText().toString());
		start(server, "-s -i 1 -p " + port);
		assertFalse(server.findViewById(R.id.wifi_iperf_button_clear).isEnabled());
		awaitLog(server, "Server listening on TCP port " + port);

		WifiTputActivity client = open();
		// -t 1 makes the client send for one second and then end on its own, which awaitIdle waits
		// for.
		start(client, "-c 127.0.0.1 -t 1 -p " + port);
		awaitLog(client, "bits/sec");
		awaitIdle(client);
		// The server logs the client's connection, which shows that the two met on the same port.
		awaitLog(server, "connected with 127.0.0.1");

		// Toggling off stops the server and re-enables clear and usage.
		run(server).performClick();
		// Checked without idling the looper: the click alone has already returned the screen to
		// idle.
		assertTrue(idle(server));
		try (ServerSocket socket = bindWhenFree(port)) {
			assertEquals(port, socket.getLocalPort());
		}
	}

	private static ServerSocket bindWhenFree(int port) throws Exception {
		// Tries up to 51 times, 100 ms apart, about five seconds in all, for the stopped server to
		// release the port; after the last failure its exception is thrown.
		for (int i = 0; ; i++) {
			try {
				return new ServerSocket(port);
			} catch (java.io.IOException e) {
				if (i == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void usageClearAndAnEmptyParameterField() throws Exception {
		WifiTputActivity activity = open();
		Button usage = (Button) activity.findViewById(R.id.wifi_iperf_button_usage);
		usage.performClick();
		awaitLog(activity, "Usage: iperf");
		awaitLog(activity, "--help");

		activity.findViewById(R.id.wifi_iperf_button_clear).performClick();
		assertEquals("", log(activity));

		// iperf with no parameters answers that it needs -s or -c.
		start(activity, "");
		// An empty field still runs iperf, which prints this usage line and exits, so the screen
		// becomes idle without another click.
		awaitLog(activity, "Usage: iperf [-s|-c host] [options]");
		awaitIdle(activity);
	}
}
