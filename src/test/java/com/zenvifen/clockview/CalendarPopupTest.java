/*
 * Robolectric tests for CalendarPopup. One test drives the next, previous and current month
 * buttons and compares the grid MyCalendarView shows with a grid worked out independently from
 * java.util.Calendar. The other checks that the digital time text is written again on a
 * minute-tick broadcast. shown() and expected() both flatten a month into the same pipe-separated
 * string, title first, so a single assertEquals compares the whole grid.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalendarPopupTest {
	private CalendarPopup popup;
	private MyCalendarView view;

	@Before
	public void setUp() {
		popup = Robolectric.buildActivity(CalendarPopup.class).setup().get();
		// Each test gets a freshly set-up popup, so it starts on the current month.
		view = popup.findViewById(R.id.Calendar1);
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			popup.findViewById(id).performClick();
		}
	}

	/** Title and the 42 day cells as MyCalendarView shows them. */
	private String shown() {
		// Child 0 is read as the title and child 1 is skipped; children 2 to 7 are read as six
		// week rows of seven cells.
		StringBuilder s = new StringBuilder(((TextView) view.getChildAt(0)).getText());
		for (int row = 2; row < 8; row++) {
			LinearLayout week = (LinearLayout) view.getChildAt(row);
			for (int d = 0; d < 7; d++) {
				s.append('|').append(((TextView) week.getChildAt(d)).getText().toString().trim());
			}
		}
		return s.toString();
	}

	/** What a month (0-based) should look like: "yyyy-MM", blanks before the 1st (Sunday first), days, blanks. */
	private static String expected(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		List<String> cells = new ArrayList<>();
		// DAY_OF_WEEK is 1 for Sunday, so a month that starts on a Wednesday (4) gets three
		// leading blanks.
		for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++) cells.add("");
		// 42 cells always fit: the worst case is a 31-day month starting on Saturday, which needs
		// 6 blanks plus 31 days, so 37 cells.
		for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) cells.add(String.valueOf(d));
		while (cells.size() < 42) cells.add("");
		// The year is padded to four digits, and month + 1 turns the 0-based month into 1 to 12,
		// so month 11 gives a title ending in -12.
		return String.format("%04d-%02d|", year, month + 1) + String.join("|", cells);
	}

	@Test
	public void showsThisMonthStepsForwardAcrossYearEndAndBackFromJanuaryToDecember() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		assertEquals(expected(year, month), shown());
		String time = ((TextView) popup.findViewById(R.id.digiTime)).getText().toString();
		// The pattern accepts 12-hour text such as 9:05 PM; it fails under a 24-hour format or
		// under other AM/PM markers.
		assertTrue(time, time.matches("\\d{1,2}:\\d\\d (AM|PM)"));

		// 11 - month clicks always land on December of this year; in December no click is made at
		// all.
		click(R.id.next_m, 11 - month);
		assertEquals(expected(year, 11), shown());
		// One more click has to roll the year forward, to January.
		click(R.id.next_m, 1);
		assertEquals(expected(year + 1, 0), shown());
		click(R.id.next_m, 1);
		assertEquals(expected(year + 1, 1), shown());

		// Two clicks back from February have to cross the year boundary backwards, to December.
		click(R.id.prev_m, 2);
		assertEquals(expected(year, 11), shown());
		// current_m jumps back to the starting month from whatever month is on screen.
		click(R.id.current_m, 1);
		assertEquals(expected(year, month), shown());
	}

	@Test
	public void timeFollowsTheMinuteTickWhileShown() {
		TextView time = popup.findViewById(R.id.digiTime);
		// The text is blanked first, so the assertion can pass only if the tick handler writes it
		// again.
		time.setText("");
		popup.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The broadcast reaches the receiver only once the main looper runs.
		ShadowLooper.idleMainLooper();
		assertTrue(time.getText().toString().matches("\\d{1,2}:\\d\\d (AM|PM)"));
	}
}
