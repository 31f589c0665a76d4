/*
 * Broadcast receiver that asks the CalendarPopup given to its constructor to refresh the time text
 * on every broadcast it receives.
 */
package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarTickReceiver extends BroadcastReceiver {
   final CalendarPopup mPopup;
   
   CalendarTickReceiver(CalendarPopup popup) {
      this.mPopup = popup;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
		mPopup.updateTimeText();
   }
   
}
