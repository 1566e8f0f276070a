/*
 * Masks sensitive substrings in diagnostic text with Kotlin regexes applied in sequence. Secret
 * key/value pairs and bearer tokens go first, then e-mail addresses, then numbers that look like
 * precise coordinates.
 */
package com.example.isomaps.diagnostics;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

public abstract class DiagnosticsRedactor {
    /**
     * Matches a decimal with one to three integer digits and four or more fractional digits, e.g.
     * 48.85661 or -2.3522; 12.345 has only three decimals and is left as is.
     */
    public static final Regex coordinatePattern = new Regex("-?\\d{1,3}\\.\\d{4,}");
    public static final Regex emailPattern = new Regex("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");
    public static final List secretPatterns = CollectionsKt.listOf((Object[]) new Regex[]{new Regex("(?i)(api_key=)[^&\\s\"]+"), new Regex("(?i)(apikey=)[^&\\s\"]+"), new Regex("(?i)(access_token=)[^&\\s\"]+"), new Regex("(Bearer )[A-Za-z0-9._\\-]+")});

    // Masks secrets, e-mail addresses and precise coordinates.
    public static String redact(String value) {
        List list = secretPatterns;
        int size = list.size();
        String redacted = value;
        for (int i = 0; i < size; i++) {
            // The key name or "Bearer " prefix (group 1) is kept and the secret value is masked.
            redacted = ((Regex) list.get(i)).replace(redacted, match -> match.getGroupValues().get(1) + "***");
        }
        Regex regex = emailPattern;
        regex.getClass();
        String withoutEmails = regex.replace(redacted, "***");
        withoutEmails.getClass();
        Regex regex2 = coordinatePattern;
        regex2.getClass();
        String withoutCoordinates = regex2.replace(withoutEmails, "***");
        withoutCoordinates.getClass();
        return withoutCoordinates;
    }
}
