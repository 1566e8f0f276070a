package com.example.isomaps.util;

import android.app.LocaleManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * API-aware language switching:
 *   - API 33+ : LocaleManager.setApplicationLocales.
 *   - API < 33: locales requested through AppCompatDelegate.
 * setLanguage(null) resets to the system default.
 */
public abstract class AppLanguageManager {

    /**
     * getLanguage only ever returns one of these codes. setLanguage stores any tag without
     * checking it against this list.
     */
    public static final List supportedLanguages = CollectionsKt.listOf(new String[]{"en", "fr", "de",
            "es", "it"});

    public static void applyLocale(Context context, String languageTag) {
        LocaleListCompat localeListCompat;
        // On API 33+, if LocaleManager is unavailable nothing is applied and no error is raised.
        if (Build.VERSION.SDK_INT >= 33) {
            LocaleManager localeManager = (LocaleManager) context.getSystemService(LocaleManager.class);
            if (localeManager != null) {
                // A null tag maps to an empty list, which returns the app to the system locale.
                android.os.LocaleList locales = languageTag != null
                        ? android.os.LocaleList.forLanguageTags(languageTag)
                        : android.os.LocaleList.getEmptyLocaleList();
                localeManager.setApplicationLocales(locales);
                return;
            }
            return;
        }
        if (languageTag != null) {
            localeListCompat = LocaleListCompat.forLanguageTags(languageTag);
        } else {
            localeListCompat = LocaleListCompat.getEmptyLocaleList();
        }
        // AppCompatDelegate stores the locales and reapplies them to the active delegates when
        // they actually change.
        AppCompatDelegate.setApplicationLocales(localeListCompat);
    }

    /**
     * Returns a two-letter code from supportedLanguages. Example: a device language of "de" gives
     * "de", and an unlisted language gives "en".
     */
    public static String getLanguage(Context context) {
        // Langue choisie par l'utilisateur, si elle est prise en charge.
        SharedPreferences prefs = SecurePrefs.INSTANCE.get(context);
        String override = prefs.getString("userLanguageOverride", null);
        if (override != null && AppLanguageManager.supportedLanguages.contains(override)) {
            return override;
        }

        // Mode auto : la locale système du device pilote, à défaut l'anglais.
        String deviceLanguage = StringsKt.take(Locale.getDefault().getLanguage(), 2);
        return AppLanguageManager.supportedLanguages.contains(deviceLanguage) ? deviceLanguage : "en";
    }

    /**
     * With explicitChoice false the existing explicit flag is kept, not cleared.
     */
    public static void setLanguage(Context context, String languageTag, boolean explicitChoice) {
        // Quand languageTag == null : retour au mode auto (locale système),
        // on retire l'override et le drapeau de choix explicite.
        context.getClass();
        SecurePrefs prefs = SecurePrefs.INSTANCE;
        SharedPreferences.Editor edit = prefs.get(context).edit();
        if (languageTag == null) {
            edit.remove("userLanguageOverride");
            edit.remove("userLanguageChosenExplicitly");
        } else {
            edit.putString("userLanguageOverride", languageTag);
            if (explicitChoice) {
                edit.putBoolean("userLanguageChosenExplicitly", true);
            }
        }
        // apply() writes asynchronously. The locale is switched right away regardless.
        edit.apply();
        applyLocale(context, languageTag);
    }
}
