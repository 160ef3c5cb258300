package com.garmelio.kolesov.utils.app.analytics;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;

/** Keeps the application for analytics and reports its start. */
public class KMAnalyticsHelper {
    public static final String EVENT_APP_START = "app_start";
    private static Application sApplication;

    public static void initAPP(Application application) {
        sApplication = application;
        YandexMetrica.reportEvent(EVENT_APP_START);
    }
}
