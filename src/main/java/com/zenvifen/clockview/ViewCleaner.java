/*
 * Walks a view and every descendant depth first, detaching each background drawable's callback,
 * dropping image drawables and clearing touch and click listeners.
 */
package com.zenvifen.clockview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree's drawables and listeners when its screen is destroyed.
 */
class ViewCleaner {
	static void cleanUp(View view) {
		// Clearing the callback stops the drawable from keeping a reference back to this view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		view.setOnTouchListener(null);
		// AdapterView refuses a click listener, even a null one.
		if (!(view instanceof AdapterView)) {
			view.setOnClickListener(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Recursion goes as deep as the view tree; the view passed in must not be null.
			for (int i = 0; i < group.getChildCount(); i++) {
				cleanUp(group.getChildAt(i));
			}
		}
	}
}
