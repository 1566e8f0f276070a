package com.example.isomaps.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coil.Coil;
import coil.ImageLoader;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;

import com.example.isomaps.viewmodel.DashboardViewModel;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.io.FilesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purge et restauration de l'état local propre au compte pendant une impersonation.
 *
 * L'état d'avant l'impersonation est conservé sous forme d'instantané JSON dans les
 * SharedPreferences chiffrées (SecurePrefs).
 */
public abstract class ImpersonationLocalState {
    /** Cache mémoire de l'indicateur d'impersonation, pour ne pas relire SecurePrefs à chaque appel. */
    @Nullable
    public static volatile Boolean observingCache = null;

    /**
     * The first call reads SecurePrefs and stores the result in observingCache. Later calls return
     * the cached value without reading SecurePrefs, so writes to the flag must go through
     * setObserving to stay visible.
     */
    public static boolean isObserving(@NonNull Context context) {
        Boolean cached = observingCache;
        if (cached != null) {
            return cached;
        }
        boolean newValue = SecurePrefs.INSTANCE.get(context).getBoolean("impersonation.observing", false);
        observingCache = newValue;
        return newValue;
    }

    public static void setObserving(@NonNull Context context, boolean active) {
        // The cache is set before the asynchronous apply(), so an isObserving call made right away
        // already sees the new value.
        observingCache = active;
        SecurePrefs.INSTANCE.get(context).edit().putBoolean("impersonation.observing", active).apply();
    }

    private static final String SNAPSHOT_KEY = "impersonation.localSnapshot";

    /**
     * purge clears these files, and restore refills each one from the snapshot entry "prefs." +
     * name. A file added here is covered by both.
     */
    public static final List<String> ACCOUNT_PREFS_FILES = Arrays.asList(
            "dashboard_prefs",
            "dashboard_outings_cache",
            "goals_prefs"
    );

    /** Supprime l'instantané sauvegardé sans le restaurer. */
    public static void discard(@NonNull Context context) {
        SecurePrefs.INSTANCE.get(context).edit().remove(SNAPSHOT_KEY).apply();
    }

    /** Vide toutes les données locales propres au compte : préférences, cache des détails
     * d'activité et caches Coil (mémoire et disque). */
    public static void purge(@NonNull Context context) {
        SecurePrefs.INSTANCE.get(context).edit().remove("userData").apply();
        // Only the "cities" key is removed. Other keys in favorite_cities are kept.
        context.getSharedPreferences("favorite_cities", Context.MODE_PRIVATE).edit().remove("cities").apply();
        for (String f : ACCOUNT_PREFS_FILES) {
            context.getSharedPreferences(f, Context.MODE_PRIVATE).edit().clear().apply();
        }
        File detailCacheDir = new File(context.getCacheDir(), "ActivityDetailCache");
        detailCacheDir.mkdirs();
        FilesKt.deleteRecursively(detailCacheDir);
        try {
            ImageLoader loader = Coil.imageLoader(context);
            MemoryCache memCache = loader.getMemoryCache();
            if (memCache != null) memCache.clear();
            DiskCache diskCache = loader.getDiskCache();
            if (diskCache != null) diskCache.clear();
        } catch (Throwable ignored) {}
        DashboardViewModel.Companion.setHikesCacheStale(true);
    }

    /** Purge les données du compte, puis restaure l'instantané d'avant l'impersonation s'il existe.
     * L'instantané est supprimé une fois lu. */
    public static void restore(@NonNull Context context) {
        SharedPreferences secure = SecurePrefs.INSTANCE.get(context);
        SharedPreferences cities = context.getSharedPreferences("favorite_cities", Context.MODE_PRIVATE);
        // The purge runs before the snapshot is read. With no snapshot, or a malformed one, the
        // impersonated account's data is still gone.
        purge(context); // nettoie de toute façon, que l'on restaure ou non

        String json = secure.getString(SNAPSHOT_KEY, null);
        if (json == null) return;

        try {
            JSONObject snapshot = new JSONObject(json);
            if (snapshot.has("userData")) {
                secure.edit().putString("userData", snapshot.getString("userData")).apply();
            }
            if (snapshot.has("cities")) {
                cities.edit().putString("cities", snapshot.getString("cities")).apply();
            }
            for (String f : ACCOUNT_PREFS_FILES) {
                JSONObject prefsJson = snapshot.optJSONObject("prefs." + f);
                if (prefsJson != null) {
                    jsonToPrefs(context.getSharedPreferences(f, Context.MODE_PRIVATE), prefsJson);
                }
            }
        } catch (Throwable ignored) {}
        // The snapshot is removed even if parsing failed partway. Entries written before the
        // failure stay, and a malformed snapshot is never retried.
        secure.edit().remove(SNAPSHOT_KEY).apply();
    }

    /** Chaque entrée est un objet {"t": type, "v": valeur} ; les types inconnus sont ignorés. */
    public static void jsonToPrefs(@NonNull SharedPreferences prefs, @NonNull JSONObject json) throws JSONException {
        // apply() runs only after every key is read. A missing "v" or a value of the wrong type
        // throws before that, so nothing from this file is written. For example,
        // {"count":{"t":"i","v":3}} gives putInt("count", 3).
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            JSONObject typed = json.optJSONObject(k);
            // Keys whose value is not an object are skipped.
            if (typed == null) continue;
            switch (typed.optString("t")) {
                case "s": editor.putString(k, typed.getString("v")); break;
                case "i": editor.putInt(k, typed.getInt("v")); break;
                case "l": editor.putLong(k, typed.getLong("v")); break;
                // JSON keeps floats as double, so the value is narrowed back to float.
                case "f": editor.putFloat(k, (float) typed.getDouble("v")); break;
                case "b": editor.putBoolean(k, typed.getBoolean("v")); break;
                case "ss":
                    JSONArray arr = typed.getJSONArray("v");
                    // LinkedHashSet keeps the array order. Duplicate strings collapse into one
                    // entry.
                    java.util.Set<String> set = new java.util.LinkedHashSet<>();
                    for (int i = 0; i < arr.length(); i++) set.add(arr.getString(i));
                    editor.putStringSet(k, set);
                    break;
            }
        }
        editor.apply();
    }
}
