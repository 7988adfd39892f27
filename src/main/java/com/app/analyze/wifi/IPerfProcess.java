package com.app.analyze.wifi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.analyze.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the iperf program at Common.getIperfBinPath() with the given parameters on a thread of its
 * own. Each line the program writes, its errors too, is appended to the log on the main thread.
 * When the program ends by itself, the buttons (run toggle, clear, usage) return to idle.
 */
public class IPerfProcess {
	private static final String TAG = "BnYLab:wifi";

	private ScrollView mScrollView;
	private TextView mResultView;
	private boolean mDispState;
	private Object[] mButtonGroup;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Process mProcess;
	private boolean isCancelled = false;

	public IPerfProcess(String params, ScrollView scrollView, TextView resultView, boolean dispState, Object[] buttonGroup) {
		mScrollView = scrollView;
		mResultView = resultView;
		mDispState = dispState;
		mButtonGroup = buttonGroup;

		final List<String> command = new ArrayList<String>();
		command.add(Common.getIperfBinPath());
		if (params.length() > 0) command.addAll(Arrays.asList(params.split("\\s+")));

		new Thread(new Runnable() {
			public void run() {
				runProcess(command);
			}
		}).start();
	}

	private void runProcess(List<String> command) {
		try {
			synchronized (this) {
				// A cancel that came before the start leaves nothing to run.
				if (isCancelled) return;
				mProcess = new ProcessBuilder(command).redirectErrorStream(true).start();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null && !isCancelled()) {
				showLine(line);
			}
			reader.close();
			mProcess.waitFor();
		} catch (IOException e) {
			if (!isCancelled()) showLine(e.toString());
		} catch (InterruptedException e) {
			Log.e(TAG, "iperf wait interrupted", e);
		}

		// Only a program that ended by itself resets the buttons; a cancel leaves them to the
		// caller.
		if (!isCancelled()) mHandler.post(mResetButtons);
	}

	private synchronized boolean isCancelled() {
		return isCancelled;
	}

	private void showLine(final String line) {
		if (!mDispState) return;
		mHandler.post(new Runnable() {
			public void run() {
				mResultView.append(line + "\n");
				mScrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	private Runnable mResetButtons = new Runnable() {
		public void run() {
			((ToggleButton)mButtonGroup[0]).setChecked(false);
			((View)mButtonGroup[1]).setEnabled(true);
			((View)mButtonGroup[2]).setEnabled(true);
		}
	};

	/**
	 * Stops the program and its reading. Safe to call when the program has already ended.
	 */
	public synchronized void CancelTask() {
		isCancelled = true;
		if (mProcess != null) mProcess.destroy();
	}
}
