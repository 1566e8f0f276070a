package com.example.isomaps.diagnostics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;

public abstract class DiagnosticsManager {
    public static void markCompleted(Context context, String id) {
        context.getClass();
        id.getClass();
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("diagnostics", 0);
        Set stringSet = sharedPreferences.getStringSet("completed_ids", EmptySet.INSTANCE);
        if (stringSet == null) {
            stringSet = EmptySet.INSTANCE;
        }
        // Edits go to a copy because the set returned by getStringSet must not be changed in
        // place.
        LinkedHashSet linkedHashSet = new LinkedHashSet(stringSet);
        // Re-adding an id moves it to the end so the trim below always keeps it.
        linkedHashSet.remove(id);
        linkedHashSet.add(id);
        // Keep at most 200 ids; the stored set has no order, so only the newest id is sure to stay.
        if (linkedHashSet.size() > 200) {
            linkedHashSet = new LinkedHashSet(CollectionsKt.takeLast(CollectionsKt.toList(linkedHashSet), 200));
        }
        sharedPreferences.edit().putStringSet("completed_ids", linkedHashSet).apply();
    }
}
