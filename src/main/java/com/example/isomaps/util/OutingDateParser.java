/*
 * Turns a timestamp string into a ZonedDateTime in the device's default zone, or returns null.
 * parseToLocal tries each formatter in the shared list in order and stops at the first one that
 * yields an Instant. When none matches, it removes every run of a dot followed by digits and tries
 * the same list once more.
 */
package com.example.isomaps.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

public abstract class OutingDateParser {
    /**
     * The order matters: the two fixed-width patterns come first, for exactly six and exactly
     * three fractional digits. Both treat Z as a literal letter, so withZone(UTC) is what lets
     * Instant.from build an instant from their result.
     */
    public static final List formatters;

    static {
        DateTimeFormatter[] formatterArray = new DateTimeFormatter[4];
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
        ZoneOffset offset = ZoneOffset.UTC;
        formatterArray[0] = formatter.withZone(offset);
        formatterArray[1] = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(offset);
        formatterArray[2] = DateTimeFormatter.ISO_INSTANT;
        formatterArray[3] = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
        formatters = CollectionsKt.listOf(formatterArray);
    }

    public static ZonedDateTime parseToLocal(String s) {
        Instant instant = null;
        if (s != null) {
            List formatters = OutingDateParser.formatters;
            Iterator iterator = formatters.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    // No formatter matched: retry with the fractional seconds stripped.
                    Pattern pattern = Pattern.compile("\\.\\d+");
                    pattern.getClass();
                    // Every dot-and-digits run is removed, not only the first. Example: a
                    // Z-terminated value with twelve fractional digits fails all four formatters,
                    // because the ISO ones read at most nine; once the fraction is removed,
                    // ISO_INSTANT parses it to whole seconds.
                    String withoutFractions = pattern.matcher(s).replaceAll("");
                    withoutFractions.getClass();
                    Iterator iterator2 = formatters.iterator();
                    while (true) {
                        if (!iterator2.hasNext()) {
                            instant = null;
                            break;
                        }
                        DateTimeFormatter formatter2 = (DateTimeFormatter) iterator2.next();
                        try {
                            instant = Instant.from(formatter2.parse(withoutFractions));
                            break;
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                DateTimeFormatter formatter = (DateTimeFormatter) iterator.next();
                try {
                    instant = Instant.from(formatter.parse(s));
                    break;
                } catch (Exception e) {
                }
            }
            // Null here means both passes failed; a successful parse keeps its instant, and only
            // the zone used to present it changes.
            return instant != null ? instant.atZone(ZoneId.systemDefault()) : null;
        }
        return null;
    }
}
