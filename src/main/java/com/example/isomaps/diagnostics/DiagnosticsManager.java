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
        Set storedIds = sharedPreferences.getStringSet("completed_ids", EmptySet.INSTANCE);
        if (storedIds == null) {
            storedIds = EmptySet.INSTANCE;
        }
        // Edits go to a copy because the set returned by getStringSet must not be changed in
        // place.
        LinkedHashSet completedIds = new LinkedHashSet(storedIds);
        // Re-adding an id moves it to the end so the trim below always keeps it.
        completedIds.remove(id);
        completedIds.add(id);
        // Keep at most 200 ids; the stored set has no order, so only the newest id is sure to stay.
        if (completedIds.size() > 200) {
            completedIds = new LinkedHashSet(CollectionsKt.takeLast(CollectionsKt.toList(completedIds), 200));
        }
        sharedPreferences.edit().putStringSet("completed_ids", completedIds).apply();
    }
}
