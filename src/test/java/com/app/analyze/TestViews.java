package com.app.analyze;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows. */
public class TestViews {
	/** The text of every visible TextView under the view, in layout order, joined by " | ". */
	public static String texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return String.join(" | ", texts);
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** The list that the screen added to the container, the first child of it. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T listIn(View container) {
		return (T) ((ViewGroup) container).getChildAt(0);
	}

	/** Every group row and child row the list's adapter makes, as texts(). */
	public static List<String> rows(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		ViewGroup parent = new FrameLayout(list.getContext());
		List<String> rows = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			rows.add(texts(adapter.getGroupView(g, true, null, parent)));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				String row = texts(adapter.getChildView(g, c, false, null, parent));
				if (!row.isEmpty()) rows.add(row);
			}
		}
		return rows;
	}

	/** The row views that the list's adapter makes. */
	public static List<View> rows(android.widget.ListView list) {
		ListAdapter adapter = list.getAdapter();
		ViewGroup parent = new FrameLayout(list.getContext());
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, parent));
		return rows;
	}
}
