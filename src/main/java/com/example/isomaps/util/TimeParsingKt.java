/*
 * Converts server date strings to a LocalDate or to epoch milliseconds. Both methods return null
 * for null, blank or unparseable input instead of throwing. Full timestamps are read as ISO
 * instants first, then in a legacy space-separated format taken as Europe/Paris local time.
 */
package com.example.isomaps.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import kotlin.text.StringsKt;

public abstract class TimeParsingKt {
    public static final DateTimeFormatter legacyFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter legacyNoSecFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final ZoneId paris = ZoneId.of("Europe/Paris");

    public static final LocalDate parseServerDateOnly(String raw) {
        Object failure;
        if (raw != null && !StringsKt.isBlank(raw)) {
            // Example: for a trimmed value of the form yyyy-MM-ddTHH:mm:ssZ, only the first ten
            // characters, the date part, are parsed as an ISO date, and anything after them is
            // ignored. Input shorter than ten characters gives null, as does a ten-character
            // prefix that isn't a valid date.
            if (StringsKt.trim(raw).toString().length() >= 10) {
                try {
                    failure = LocalDate.parse(StringsKt.take(StringsKt.trim(raw).toString(), 10));
                } catch (Throwable e) {
                    failure = e;
                }
                return (LocalDate) (failure instanceof Throwable ? null : failure);
            }
            return null;
        }
        return null;
    }

    public static final Long parseServerDateToEpochMillis(String raw) {
        Object failure;
        if (raw != null && !StringsKt.isBlank(raw)) {
            try {
                return Instant.parse(raw).toEpochMilli();
            } catch (Throwable th) {
                // Fall back to the legacy server format, in Paris local time.
                try {
                    // The legacy format carries no zone, so the value is read as local time in
                    // Europe/Paris before it is converted. Only the pattern with seconds is tried.
                    failure = LocalDateTime.parse(raw, legacyFmt).atZone(paris).toInstant().toEpochMilli();
                } catch (Throwable th2) {
                    failure = th2;
                }
                return (Long) (failure instanceof Throwable ? null : failure);
            }
        }
        return null;
    }
}
