package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppMetrica, whose activation starts a service in a process of its own and reports
 * to servers that can't be reached here. It keeps the activation's config, the auto-tracked
 * application and the events reported, and logs each of them.
 */
public final class YandexMetrica {
    public static final String TAG = "AppMetrica";
    private static YandexMetricaConfig sConfig;
    private static Application sTrackedApplication;
    private static final List<String> sEvents = new ArrayList<String>();

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        sConfig = config;
        Log.i(TAG, "activated for " + context.getPackageName() + " with API key " + config.apiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        sTrackedApplication = application;
        Log.i(TAG, "activity auto-tracking on for " + application.getClass().getName());
    }

    public static void reportEvent(String eventName) {
        sEvents.add(eventName);
        Log.i(TAG, "event " + eventName + " (" + sEvents.size() + " reported)");
    }
}
