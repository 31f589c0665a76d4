/*
 * Builds a preference row whose view stacks the standard title and summary above a SeekBar. The
 * constructor reads the maximum, onCreateView builds the two-child layout, onBindView wires the
 * bar to this object and shows value, onSetInitialValue loads or seeds value, and
 * onProgressChanged saves the user's moves.
 */
package com.zenvifen.clockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stores an int from 0 to android:max (100 when not given), chosen with a SeekBar shown under the
 * title and summary. android:defaultValue is the value until the user moves the bar.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private int maxValue;
	/**
	 * In-memory copy of the stored int; it is 0 until onSetInitialValue runs.
	 */
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(super.onCreateView(parent));
		// The SeekBar is added second, so it is child 1, and onBindView finds it by that index.
		layout.addView(new SeekBar(getContext()));
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		// The base class fills title and summary and sets the enabled state of every child,
		// the SeekBar included.
		super.onBindView(view);
		SeekBar seekBar = (SeekBar) ((ViewGroup) view).getChildAt(1);
		seekBar.setOnSeekBarChangeListener(this);
		// The maximum is set before the progress because a SeekBar clamps progress to its current
		// maximum, which starts at 100. With a maximum of 200 and a value of 150, the other order
		// would show 100.
		seekBar.setMax(maxValue);
		seekBar.setProgress(value);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			value = getPersistedInt(value);
		} else {
			value = (Integer) defaultValue;
			persistInt(value);
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the user's moves are stored; setProgress in onBindView passes fromUser false.
		if (fromUser && callChangeListener(progress)) {
			value = progress;
			persistInt(value);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
