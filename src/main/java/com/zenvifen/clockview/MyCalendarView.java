package com.zenvifen.clockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A vertical layout: a title row, a row of seven weekday names, and six week rows of seven day
 * cells. showMonth refills the cells.
 */
public class MyCalendarView extends LinearLayout {

    /**
     * today is read only in this constructor. The highlight stays on that date for the life of the
     * view.
     */
    private Calendar today; // today date is stored to highligt current date
    private TextView titleView; //title of calendar
    private LinearLayout weekHeaderRow; // day name of week ex) Sun Mon

    private ArrayList<LinearLayout> weekRows = new ArrayList<LinearLayout>();

    int
        paddingLeft,   // padding in left of calendar cell
        paddingTop,    // padding in top   of calendar cell
        paddingRight,  // padding in right of calendar cell
        paddingBottom; // padding in bottom of calendar cell

    /**
     * The weekday names and the grid offset use this field only when showMonth runs. After
     * changing it, call showMonth again.
     */
    public int firstDayOfWeek = Calendar.SUNDAY; //first day of week (sunday/monday )
    public int todayTextColor = Color.YELLOW; // text color today
    public int todayBackgroundColor = Color.DKGRAY; // backgroundcolor of today
    public int sundayColor = 0xfff35f55; // text color of week sunday
    public int saturdayColor = 0xff0099fa; // text color of week saturday
    public int weekdayColor = 0xffe6eeef; // text color of week weekday
    public int backgroundColor = Color.TRANSPARENT; // backgroundcolor of calendar

    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL); // stack title, week names and week rows vertically

        // Converts 5 dp to pixels, truncated by the int cast. Density 2.0 gives 10 px, and 1.5
        // gives 7.
        float density = context.getResources().getDisplayMetrics().density;
        paddingLeft = 0;
        paddingTop = (int) (5 * density);
        paddingRight = (int) (5 * density);
        paddingBottom = (int) (5 * density);

        today = Calendar.getInstance();


        // 1. column title (year, month format: yyyy-MM)
        //-----------------------------------------------------------
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL); //Text position
        titleView.setTypeface(null, Typeface.BOLD);//Text style
        // showMonth at the end of the constructor overwrites this text.
        titleView.setText("2013-12-12"); // year, month style
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); // font-size
        titleView.setPadding(0, 0, 0, paddingBottom); // margin in bottom

        // layout params of the title area (width, height)
        LinearLayout.LayoutParams titleParams= new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // Add the title area in the body
        addView(titleView, titleParams );

        //1.1 take the default text color of the title for weekdays
        weekdayColor = titleView.getTextColors().getDefaultColor();


        //2. create second line (weekName area  ex) sun mon )
        //-----------------------------------------------------------
        weekHeaderRow = new LinearLayout(context);

        //calendar class create  - initialize and get the week names
        Calendar cal = Calendar.getInstance();  // get Calendar - calendar class

        // initial position of weak (ex. Sun)
        cal.set( Calendar.DAY_OF_WEEK, firstDayOfWeek);

        //Date format type to get the week names, localized
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("E"); // to get Mon Etc...

        // get week total 7 day name
        for (int i=0; i<7; i++) {
            //Add to weekname one by one day
            TextView dayNameView = new TextView(context);
            dayNameView.setText(weekDayFormat.format(cal.getTime()));
            dayNameView.setGravity(Gravity.CENTER_HORIZONTAL);

            // Create week day cell
            LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            // Width 0 with weight 1 splits the row into seven equal columns.
            dayParams.weight=1;

            //add the day cell
            weekHeaderRow.addView(dayNameView, dayParams);

            //calendar date +1
            cal.add(Calendar.DAY_OF_MONTH, 1 );
        }
        // display header row style
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addView(weekHeaderRow, headerParams );


        //calendar area - draw lines + cols = 7 days
        //-----------------------------------------------------------

        int daysInWeek = 7;
        // Six rows are needed because a 31-day month starting in the last column uses 6 + 31 = 37
        // cells, more than five rows of 35.
        for( int i=0; i<6; i++) {
            LinearLayout week = new LinearLayout(context);

            weekRows.add(week);

            for( int d=0; d<daysInWeek; d++) {
                TextView dayView = new TextView(context);
                // These numbers are replaced by showMonth before the view is shown.
                dayView.setText( String.valueOf(i*daysInWeek+(d+1))); // set day of month
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dayView.setGravity(Gravity.CENTER_HORIZONTAL);
                dayView.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom);

                LinearLayout.LayoutParams cellParams= new LinearLayout.LayoutParams( 0,LayoutParams.WRAP_CONTENT);
                cellParams.weight=1;
                week.addView(dayView, cellParams);
            }
            LinearLayout.LayoutParams weekParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addView(week, weekParams);
        }
        showMonth( today.get(Calendar.YEAR), today.get(Calendar.MONTH));

    }

    // fill the calendar appropriate value (year, month (0: january~11 : dec))
    public void showMonth( int year, int month) {
        Calendar cal = Calendar.getInstance();
        // clear() leaves day of month at 1, so DAY_OF_WEEK below is the weekday of the 1st. It
        // also drops the current date and time fields.
        cal.clear(); // clear all calendar fields
        cal.set(Calendar.YEAR, year); // set year
        cal.set(Calendar.MONTH, month); // set month
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

//--------------------------------------------
//1. create the first line + month display
//--------------------------------------------

        //format type -  First line year month display
        SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM");
        titleView.setText(titleFormat.format(cal.getTime()));

//--------------------------------------------
//2. create second line (week name display area)
//--------------------------------------------
        Calendar weekdayCal = Calendar.getInstance();

        // set the value first day of week
        weekdayCal.set(Calendar.DAY_OF_WEEK,firstDayOfWeek);

        //Display the day of week (Monday/ tue)
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("E");
        // Colors go by column: column 0 gets sundayColor and column 6 gets saturdayColor, whatever
        // firstDayOfWeek is.
        for (int i=0; i<7; i++) {
            TextView dayNameView= (TextView) weekHeaderRow.getChildAt(i);
            dayNameView.setText(weekDayFormat.format(weekdayCal.getTime()));
            dayNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dayNameView.setGravity(Gravity.CENTER_HORIZONTAL);
            dayNameView.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom );

            //taking style by the week
            if( i == 0 ) {
                //sunday
                dayNameView.setTextColor(sundayColor);
            } else if( i == 6 ) {
                //saturday
                dayNameView.setTextColor(saturdayColor);
            } else {
                //weekday (mon~fri)
                dayNameView.setTextColor(weekdayColor);
            }
            // next date
            weekdayCal.add(Calendar.DAY_OF_MONTH, 1 );
        }

//--------------------------------------------
//3. create the day by working day lines
//--------------------------------------------

        int numDays= cal.getActualMaximum(Calendar.DAY_OF_MONTH); // get last day of month
        // offset becomes the count of blank cells before day 1, always 0..6. With SUNDAY first and
        // the 1st on WEDNESDAY: 4 - 1 = 3. With MONDAY first and the 1st on SUNDAY: 1 + 7 - 2 = 6.
        int offset = cal.get(Calendar.DAY_OF_WEEK);

        if (firstDayOfWeek > offset ) {
            offset += 7;
        }
        offset -= firstDayOfWeek;

        int dayNumber=1;
        int daysInWeek = 7;


        for (int weekIndex=0; weekIndex < 6; weekIndex++) {
            LinearLayout weekRow = weekRows.get(weekIndex);
            // Every row's background is reset before filling, so a today highlight from an earlier
            // call is cleared. The today branch may set it again.
            weekRow.setBackgroundColor(backgroundColor);

            for( int dayOfWeek = 0; dayOfWeek<daysInWeek; dayOfWeek++ ) {
                TextView dayNumberView = (TextView) weekRow.getChildAt( dayOfWeek );


                dayNumberView.setGravity(Gravity.CENTER_HORIZONTAL);  // set the horizontal alignment of text
                dayNumberView.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom);
                dayNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // offset is at most 6, so all leading blanks fall within the first row.
                if( weekIndex == 0 &&  offset > 0 ) { // leading cells of the first week before day 1
                    offset--;
                    // zone (not using date with dummy) unused area
                    dayNumberView.setText(" ");
                    continue;
                }
                // dayNumber stops advancing here, so every remaining cell in this and later rows
                // is blank.
                if( dayNumber > numDays) {
                    // finish after last date of this month. dummy unused area.
                    dayNumberView.setText(" ");
                    continue;
                }
                // display day of month.
                dayNumberView.setText( String.valueOf(dayNumber));

                //check today
                if( todayYear == year && todayMonth == month && todayDay == dayNumber ) {
                    //today
                    dayNumberView.setTextColor(todayTextColor);
                    dayNumberView.setTypeface(null, Typeface.BOLD);
                    // The whole week row is highlighted, not just today's cell.
                    weekRow.setBackgroundColor(todayBackgroundColor);
                } else {
                    //not today
                    if( dayOfWeek == 0 ) {
                        //sunday
                        dayNumberView.setTextColor(sundayColor);
                    } else if( dayOfWeek == 6 ) {
                        //saturday
                        dayNumberView.setTextColor(saturdayColor);
                    } else {
                        //weekday(mon.,tue.,wed.,thu.,fri.,)
                        dayNumberView.setTextColor(weekdayColor);
                    }
                    // Cells are reused across showMonth calls, so bold from an earlier today must
                    // be reset.
                    dayNumberView.setTypeface(null, Typeface.NORMAL);
                }
                dayNumber++;
            }
        }
    }
}
