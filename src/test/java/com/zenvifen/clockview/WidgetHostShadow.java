/*
 * Replaces Robolectric's AppWidgetManager shadow in tests that name it in @Config. Provider-wide
 * updates are sent through the id-based path to each placed widget's id.
 */
package com.zenvifen.clockview;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widget host as a device has it: views pushed to a provider reach each of its widgets, and
 * views pushed to no ids (the widgets pass the ids of a broadcast that carries none) are ignored.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// getAppWidgetIds lists the provider's placed widgets, so tests can read the new views per
		// id with getViewFor.
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Implementation
	@Override
	protected void updateAppWidget(int[] appWidgetIds, RemoteViews views) {
		// A null array is dropped instead of being passed on.
		if (appWidgetIds != null) {
			super.updateAppWidget(appWidgetIds, views);
		}
	}
}
