/*
 * Shared helpers for the clock's text. One draws a two-line caption into a bitmap over a
 * translucent gray box, using the font and transparency read from the USER_OPTION preferences. The
 * others format the current date in the default locale, in Japanese or Korean, or in a given time
 * zone. The colors, compass labels and date pattern arrays are held as fields for callers; the
 * four pattern arrays line up by index, with one entry per date order.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.icu.text.TimeZoneNames;
import android.text.format.DateFormat;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CompassAndDateFormatter {
    final float maxHours = 24f;
    final float maxMinutes = 59f;
    final float maxSeconds = 59f;

    final int hourHandColor = 0xFFFFD700;
    final int minuteHandColor = 0xFF0099FA;
    final int secondHandColor = 0xFF197B30;
    final int dialColor = 0xFFE6EEEF;
    final int shadowColor = 0x7FC3C3C3;
    final int tickColor = 0xFF0099FA;
    final int alarmColor = 0xFFFF4500;
    final int hourMarkColor = hourHandColor;
    final int minuteMarkColor = hourHandColor;
    final int secondMarkColor = 0xFF0099FA;
    final int textColor = 0x80E6EEEF;
    final int backgroundColor = 0xBF0099FA;
    final int accentColor = 0xBF3F51B5;
    final int highlightColor = 0x80F44336;
    final int dimColor = 0xFFF44336;
    
    /**
     * The three direction arrays share one order, eight points clockwise from north, so one index
     * picks the same point in each language.
     */
    String[] compassDirectionsEn = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    String[] compassDirectionsJa = {"北", "北東", "東", "南東", "南", "南西", "西", "北西"};
    String[] compassDirectionsKo = {"북", "북동", "동", "남동", "남", "남서", "서", "북서"};
    String[] longDatePatterns = {"EE, yyyy-M-d", "EE, M/d/yyyy", "EE, d/M/yyyy", "EE, d.M.yyyy"};
    String[] shortDatePatterns = {"EE, M-d", "EE, M/d", "EE, d/M", "EE, d.M"};
    String[] numericDatePatterns = {"yyyy-M-d(EE)", "M/d/yyyy(EE)", "d/M/yyyy(EE)", "d.M.yyyy(EE)"};
    String[] shortNumericDatePatterns = {"M-d(EE)", "M/d(EE)", "d/M(EE)", "d.M(EE)"};

    /**
     * Overwritten from preferences on every createTextBitmap call.
     */
    int fontIndex = 3;
    String[] fontAssetPaths = {"fonts/font2.otf", "fonts/font3.otf", "fonts/font4.otf", "fonts/font5.otf",
            "fonts/font6.otf"};
    int widgetTransparency = 50;
    
    /**
     * Converts through the display density and truncates, so 10dp at density 1.5 gives 15 pixels.
     */
    public int dpToPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public Bitmap createTextBitmap(Context context, String title, String subtitle, int titleColor, int subtitleColor, float titleSizeDp, float subtitleSizeDp, int font) {
        int titleSizePx = dpToPixels(context, titleSizeDp);
        int subtitleSizePx = dpToPixels(context, subtitleSizeDp);
        Paint paint = new Paint();
        int titleWidth;
        int subtitleWidth;
        int pixelWidth;
        int pixelHeight;

        // Font and transparency are re-read on each call, so a changed preference shows on the
        // next bitmap.
        SharedPreferences preferences = context.getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
        fontIndex = preferences.getInt("<DFONT>", 3);
        widgetTransparency = preferences.getInt("<WIDGET_TRANS>", 50);

        // The font argument only chooses between the custom and the default typeface; the asset
        // loaded comes from fontIndex, which must be 2 to 6 to fall inside the five paths. The
        // default 3 loads fonts/font3.otf.
        if (font > 1) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPaths[fontIndex - 2]);
            paint.setTypeface(typeface);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
        }

        paint.setTextSize(titleSizePx);
        titleWidth = (int) paint.measureText(title);
        paint.setTextSize(subtitleSizePx);
        subtitleWidth = (int) paint.measureText(subtitle);
        // The box is 5% wider than the wider line and 1.3 times the two text sizes tall; for
        // example, 40 and 20 pixel lines give a height of 78.
        pixelWidth = (int) (((titleWidth >= subtitleWidth) ? titleWidth : subtitleWidth) * 1.05);
        pixelHeight = (int) ((titleSizePx + subtitleSizePx) * 1.3);

        Bitmap imageBuffer = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(imageBuffer);
        // Each line is centered by half of the width it leaves unused.
        float titleOffset = Math.abs(pixelWidth - titleWidth) / 2;
        float subtitleOffset = Math.abs(pixelWidth - subtitleWidth) / 2;

        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        // Transparency is a percentage turned into an alpha; the default 50 gives 50*255/100 = 127
        // by integer division.
        paint.setAlpha(Math.round(widgetTransparency * 255 / 100));
        imageCanvas.drawRect(0, 0, pixelWidth, pixelHeight, paint);

        paint.setAntiAlias(true);
        paint.setAlpha(255);
        paint.setTextSize(titleSizePx);
        paint.setColor(titleColor);
        // The baseline sits at the title size, so the title starts near the top of the box.
        imageCanvas.drawText(title, titleOffset, titleSizePx, paint);

        paint.setTextSize(subtitleSizePx);
        paint.setColor(subtitleColor);
        // The subtitle baseline is 1.15 title sizes plus its own size down; with 40 and 20 pixels
        // that is 66, leaving 12 of the 78 pixels below it.
        imageCanvas.drawText(subtitle, subtitleOffset, (float) (titleSizePx * 1.15 + subtitleSizePx), paint);
        return imageBuffer;
    }

    /**
     * Languages 1 and 2 use fixed Japanese and Korean month-day patterns. Any other value uses the
     * default locale's short weekday and month.
     */
    public String getLocalizedDate(int language) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat formatter;
        switch (language) {
        case 1:
            formatter = new SimpleDateFormat("M月 d日(EE)", Locale.JAPANESE);
            break;
        case 2:
            formatter = new SimpleDateFormat("M월 d일(EE)", Locale.KOREAN);
            break;
        default:
            formatter = new SimpleDateFormat("EE, MMM d", locale);
            break;
        }

        return formatter.format(new Date());
    }

    /**
     * Same three patterns as getLocalizedDate, but in zoneId's local time; an id that TimeZone
     * does not recognize falls back to GMT.
     */
    public String getZonedDateText(int language, String zoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneId));
        calendar.setTimeInMillis(System.currentTimeMillis());
        String result;
        switch (language) {
        case 1:
            result = "" + DateFormat.format("M月 d日(EE)", calendar);
            break;
        case 2:
            result = "" + DateFormat.format("M월 d일(EE)", calendar);
            break;
        default:
            result = "" + DateFormat.format("EE, MMM d", calendar);
            break;
        }

        return result;
    }

    /**
     * City name of zoneId: language 1 is Japanese, 2 is Korean and any other value English, for
     * example "Asia/Seoul" gives "ソウル", "서울" or "Seoul". A zone with no city, such as "UTC",
     * gives its id.
     */
    public String getCityName(String zoneId, int language) {
        Locale locale = language == 1 ? Locale.JAPANESE : language == 2 ? Locale.KOREAN : Locale.ENGLISH;
        String city = TimeZoneNames.getInstance(locale).getExemplarLocationName(zoneId);
        return city != null ? city : zoneId;
    }

    /**
     * Formats the current time with any pattern, in the default locale and the device time zone.
     */
    public String formatDate(String pattern) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
        return formatter.format(new Date());
    }

    /**
     * The Calendar carries the zone, so DateFormat.format renders the fields in zoneId's local
     * time.
     */
    public String formatDateInZone(String pattern, String zoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneId));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return "" + DateFormat.format(pattern, calendar);
    }

    public String formatZonedPattern(String pattern, String zoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneId));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return "" + DateFormat.format(pattern, calendar);
    }
}
