/*
 * Forwards every received broadcast to WidgetUpdaterService by retargeting the same intent,
 * keeping its action and extras, then starting the service.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WidgetPAPIReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(intent.setClass(context, WidgetUpdaterService.class));
    }
}
