/*
 * Keeps the player's home-screen widgets current: intents arrive through onStartCommand, are
 * filtered in updateWidgets, and then four widget providers are redrawn in turn. Static flags for
 * a pending refresh, unmounted storage and the last track timestamp are shared across calls and
 * service instances. A Handler carries the delayed work, and scheduleUpdate re-posts a 5000 ms
 * message on create, bind, unbind and every start. Updates run only while the screen is on, and
 * stop once onDestroy sets destroyed.
 */
package com.lanvobex.audioplayer.widgetpackcommon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

public class WidgetUpdaterService extends Service {
    public static final IntentFilter trackChangedFilter = new IntentFilter("com.lanvobex.audioplayer.TRACK_CHANGED");
    public static final IntentFilter aaChangedFilter = new IntentFilter("com.lanvobex.audioplayer.AA_CHANGED");
    public static final IntentFilter statusChangedFilter = new IntentFilter("com.lanvobex.audioplayer.STATUS_CHANGED");
    public static final IntentFilter playingModeChangedFilter = new IntentFilter("com.lanvobex.audioplayer.PLAYING_MODE_CHANGED");

    /**
     * Holds the last "ts" extra seen on TRACK_CHANGED; being static, it lets a repeated timestamp
     * be ignored even by a new service instance.
     */
    private static long trackTimestamp;
    private static SharedPreferences widgetPrefs;

    private boolean bound;
    boolean destroyed;
    /**
     * Set by a new track or by the delayed album art event, and cleared only after all four
     * providers have been updated with it.
     */
    private static boolean refreshPending;
    private static boolean storageUnmounted;
    private PowerManager powerManager;

    private ServiceBinder binder = new ServiceBinder(this);
    private Handler handler = new UpdateHandler(this);

    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    private Widget4x1Provider widget4x1Provider = new Widget4x1Provider();
    private Widget4x4Provider widget4x4Provider = new Widget4x4Provider();
    private Widget4x2Provider widget4x2Provider = new Widget4x2Provider();
    private Widget2x2Provider widget2x2Provider = new Widget2x2Provider();

    /**
     * Opens the preferences once on the application context, so the cached static instance does
     * not hold this Service; synchronized so concurrent first calls open them only once.
     */
    public static synchronized SharedPreferences getPreferences(Context context) {
        if(widgetPrefs == null) {
            widgetPrefs = openPreferences(context.getApplicationContext());
        }
        return widgetPrefs;
    }

    // Message 0: periodic update, message 1: delayed update for intents without action
    void scheduleUpdate() {
        // Removing before sending merges repeated calls into one pending message, always 5000 ms
        // after the latest call.
        handler.removeMessages(0);
        handler.sendMessageDelayed(handler.obtainMessage(0), 5000);
    }

    void updateWidgets(Intent intent) {
        // After onDestroy, a late handler message or receiver callback must not touch the widgets.
        if(!destroyed) {
            // A direct update makes any pending delayed update for an action-less intent
            // redundant.
            handler.removeMessages(1);
            // With the screen off nothing is drawn, and the flags are kept for a later update.
            if(powerManager.isScreenOn()) {
                // 100% On
                if(intent != null) {
                    String action = intent.getAction();
                    if ("com.lanvobex.audioplayer.TRACK_CHANGED".equals(action)) {
                        long ts = intent.getLongExtra("ts", 0);
                        // If ts 42 arrives twice, only the first marks a refresh; either way
                        // nothing is drawn here, and the flag waits for the next full update.
                        if(ts != trackTimestamp) {
                            trackTimestamp = ts;
                            refreshPending = true;
                        }
                        return;
                    }
                    if("com.lanvobex.audioplayer.AA_CHANGED".equals(action)) {
                        // Only the delayed album art event triggers a refresh
                        if (!intent.getBooleanExtra("delayed", false)) {
                            return;
                        }
                        refreshPending = true;
                    }

                    // Re-reads the real storage state, overriding the value that onStartCommand
                    // set.
                    if(intent.getBooleanExtra("updateByOs", false)) {
                        storageUnmounted = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                    }
                }

                SharedPreferences prefs = getPreferences(this);
                // The first provider gets a null state, and each returns a PlayerState that is
                // passed to the next, so the state is built once for all four.
                PlayerState state = widget4x1Provider.updateWidget(this, prefs, null, storageUnmounted, refreshPending, null);
                state = widget4x4Provider.updateWidget(this, prefs, null, storageUnmounted, refreshPending, state);
                state = widget4x2Provider.updateWidget(this, prefs, null, storageUnmounted, refreshPending, state);
                widget2x2Provider.updateWidget(this, prefs, null, storageUnmounted, refreshPending, state);
                refreshPending = false;
            }
        }
    }

    public static String getPrefsName(Context context) {
        return context.getPackageName()+"_appwidgets";
    }

    private static SharedPreferences openPreferences(Context context) {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        scheduleUpdate();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        scheduleUpdate();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Drops pending messages so no delayed or periodic update runs after teardown.
        handler.removeCallbacksAndMessages(null);

        try {
            // Unregistering a receiver that is not registered throws; the failure is ignored so
            // teardown still completes.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) { /* Just in case */ }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacksAndMessages(null);
        if(intent != null) {
            handler.removeCallbacksAndMessages(null);
            // Each start resets the flag; only ACTION_MEDIA_REMOVED sets it again here, and an
            // updateByOs intent may recompute it.
            storageUnmounted = false;
            String action = intent.getAction();
            if(Intent.ACTION_MEDIA_REMOVED.equals(action)) {
                storageUnmounted = true;
                updateWidgets(intent);
            } else {
                if(action != null) {
                    updateWidgets(intent);
                } else {
                    // An intent without an action is not handled at once: it is carried as the
                    // message object and handled 2100 ms later.
                    handler.sendMessageDelayed(handler.obtainMessage(1, intent), 2100);
                }
            }
        }
        // Re-arms the periodic message that removeCallbacksAndMessages cleared above.
        scheduleUpdate();
        // If the process is killed, the system does not restart the service to redeliver a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        scheduleUpdate();
        // Returning false means onRebind is not called later; a new bind goes through onBind
        // again.
        return false;
    }
}
