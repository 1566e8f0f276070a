/*
 * Reads the navigation pill's saved place and search histories, stored as JSON strings in the
 * navpill_history preferences file, and decodes them with Gson into lists. Each getter returns an
 * empty list when its key is absent, when the JSON decodes to null, or when parsing throws.
 * normalize is a standalone helper for comparing queries.
 */
package com.example.isomaps.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.isomaps.model.MeteoBluePlace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class NavPillHistoryStore {
    public final Gson gson;
    public final SharedPreferences prefs;

    public NavPillHistoryStore(Context context) {
        this.prefs = context.getSharedPreferences("navpill_history", 0);
        this.gson = new Gson();
    }

    // Trims, lower-cases and strips diacritics so queries compare loosely.
    public static String normalize(String query) {
        // Example: "  Zürich " trims to "Zürich" and lower-cases to "zürich". NFD then splits ü
        // into u plus a combining mark, and the regex removes the mark, giving "zurich".
        return Normalizer.normalize(StringsKt.trim(query).toString().toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public final List getPlaceHistory() {
        String json = this.prefs.getString("navpill_place_history", null);
        if (json == null) {
            return EmptyList.INSTANCE;
        }
        // Unreadable stored history yields an empty list.
        try {
            // The parameterised type keeps the element type for Gson; with a bare List the
            // elements would come back as generic maps instead of MeteoBluePlace.
            Type type = TypeToken.getParameterized(List.class, MeteoBluePlace.class).getType();
            Object fromJson = this.gson.fromJson(json, type);
            if (fromJson != null) {
                return (List) fromJson;
            }
        } catch (Exception unused) {
        }
        return EmptyList.INSTANCE;
    }

    public final List getSearchHistory() {
        String json = this.prefs.getString("navpill_search_history", null);
        if (json == null) {
            return EmptyList.INSTANCE;
        }
        try {
            Type type = TypeToken.getParameterized(List.class, String.class).getType();
            Object fromJson = this.gson.fromJson(json, type);
            if (fromJson != null) {
                return (List) fromJson;
            }
        } catch (Exception unused) {
        }
        return EmptyList.INSTANCE;
    }
}
