package com.example.isomaps.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Parse les deep links isomaps://trace?id=…, isomaps://activity?id=…, etc.
 * support des deux formes : ?id=N  ·  /N
 * Retourne null si la cible n'est pas reconnue.
 */
public abstract class IsomapsDeepLink {

    public static final Set<String> DETAIL_HOSTS =
            new HashSet<String>(Arrays.asList("trace", "activity", "outing", "community", "friend"));

    /**
     * Retourne un Pair(host, id) si l'URL est un deep link valide, sinon null.
     * Exemples :
     *   isomaps://trace?id=42   → Pair("trace", 42)
     *   isomaps://activity/99   → Pair("activity", 99)
     *   isomaps://socials       → null  (hôte sans détail)
     *   https://example.com/...  → null  (autre schéma)
     */
    @Nullable
    public static Pair<String, Integer> parseDetail(@NonNull String url) {
        // The prefix check is case-sensitive and rejects other schemes before Uri parsing.
        if (!url.startsWith("isomaps://")) return null;

        Uri uri;
        try { uri = Uri.parse(url); } catch (Throwable t) { return null; }
        if (uri == null) return null;

        String host = uri.getHost();
        // Hosts outside DETAIL_HOSTS return null, for example "socials".
        if (host == null || !DETAIL_HOSTS.contains(host)) return null;

        // Forme 1 : ?id=N
        String idStr = uri.getQueryParameter("id");
        if (idStr != null) {
            // toIntOrNull returns null for values outside the int range and accepts a leading
            // sign, so "-5" gives -5.
            Integer id = StringsKt.toIntOrNull(idStr, 10);
            if (id != null) return new Pair<String, Integer>(host, id);
        }
        // Forme 2 : /N (premier segment du path)
        List<String> segments = uri.getPathSegments();
        if (segments != null && !segments.isEmpty()) {
            String first = (String) CollectionsKt.firstOrNull(segments);
            Integer id = first != null ? StringsKt.toIntOrNull(first, 10) : null;
            if (id != null) return new Pair<String, Integer>(host, id);
        }
        return null;
    }
}
