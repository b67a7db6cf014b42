/*
 * Stand-in for AppMetrica's YandexMetrica (com.yandex.android:mobmetricalib). The served library
 * refuses the key the app passes ("Invalid ApiKey"), and an analytics service is not rebuilt:
 * this one sends nothing and only lets App.onCreate run. Only the members the app calls.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public final class YandexMetrica {

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
