/*
 * Checks KMApplication's start-up and its country check; Robolectric creates the application from
 * the manifest before each test. Start-up must log three lines under YandexMetrica.TAG in order:
 * activation with YAMETIKA_APIKEY, a line ending in the application's class name, then the
 * app-start event.
 */
package com.garmelio.kolesov.plasticinemexico.free;

import com.garmelio.kolesov.utils.app.analytics.KMAnalyticsHelper;
import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Robolectric starts KMApplication from the manifest before each test. */
@RunWith(RobolectricTestRunner.class)
public class KMApplicationTest {

    @Test
    public void startActivatesAnalyticsTracksActivitiesAndReportsTheStart() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(YandexMetrica.TAG);
        assertEquals(3, logs.size());
        assertTrue(logs.get(0).msg.endsWith("API key " + KMApplication.YAMETIKA_APIKEY));
        assertTrue(logs.get(1).msg.endsWith(KMApplication.class.getName()));
        assertTrue(logs.get(2).msg.startsWith("event " + KMAnalyticsHelper.EVENT_APP_START));
    }

    @Test
    public void isRUOnlyWithRussiasCountryCode() {
        // The default configuration has no Russian country code, so isRU is false; the "mcc250"
        // qualifier makes it true.
        assertFalse(((KMApplication) RuntimeEnvironment.getApplication()).isRU());
    }

    @Test
    @Config(qualifiers = "mcc250")
    public void isRUWithCountryCode250() {
        assertTrue(((KMApplication) RuntimeEnvironment.getApplication()).isRU());
    }
}
