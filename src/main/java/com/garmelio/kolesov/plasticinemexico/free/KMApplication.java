/*
 * Application subclass that, when the process starts, activates AppMetrica with the configured key
 * and automatic activity tracking, then initialises the app's own analytics helper.
 */
package com.garmelio.kolesov.plasticinemexico.free;

import android.app.Application;

import com.garmelio.kolesov.utils.app.analytics.KMAnalyticsHelper;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class KMApplication extends Application {
    public static final String YAMETIKA_APIKEY = "YOUR_APPMETRICA_API_KEY";
    @Override
    public void onCreate() {
        super.onCreate();
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(YAMETIKA_APIKEY).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
        KMAnalyticsHelper.initAPP(this);
    }


    /**
     * Reads the isRUmcc boolean resource; any exception during the lookup, such as a missing
     * resource, gives false instead.
     */
    public boolean isRU(){
        boolean result;
        try {
            result= getResources().getBoolean(R.bool.isRUmcc);
        }
        catch (Exception ex)
        {
            result=false;
        }
        return result;
    }
}
