/*
 * Sorts lists of several model types with one Comparator, where the classId given at construction
 * picks both the element type and the ordering. Each branch casts both arguments to the type it
 * expects, so passing elements of another type throws ClassCastException. Branches 2, 3 and 4 pass
 * b before a to get descending order; the others are ascending.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.Activity
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.HrZone
import com.example.isomaps.model.TidesPayload
import java.time.ZonedDateTime
import java.util.Locale
import kotlin.comparisons.compareValues

/**
 * classId never changes after construction, and any value outside 0..12 falls through to the
 * epoch-second comparison on Pair elements.
 */
public class LiveHrZonesSortedBy1<T>(private val classId: Int) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // The else branch compares epoch seconds, so instants in different zones order by the real
        // moment: 10:00+02:00 and 08:00Z both give the same second and compare equal.
        val result = when (classId) {
            // compareValues treats null as smaller than any non-null value, so a null zone sorts
            // first.
            0 -> compareValues((a as HrZone).zone, (b as HrZone).zone)
            1 -> compareValues((a as HrZone).zone, (b as HrZone).zone)
            // Swapping b and a reverses the order, so the largest last_message_at comes first.
            2 -> compareValues((b as Conversation).last_message_at, (a as Conversation).last_message_at)
            3 -> compareValues((b as Conversation).last_message_at, (a as Conversation).last_message_at)
            // The key must be a String or the cast throws; this comparison is case-sensitive and
            // descending, unlike branches 6 and 9.
            4 -> compareValues(((b as Map.Entry<*, *>).key as String), ((a as Map.Entry<*, *>).key as String))
            // Lowercasing with the device locale makes "Alps" and "alps" compare equal, and the
            // result can differ between locales.
            5 -> compareValues((a as Activity).name.lowercase(Locale.getDefault()), (b as Activity).name.lowercase(Locale.getDefault()))
            6 -> compareValues(((a as Map.Entry<*, *>).key as String).lowercase(Locale.getDefault()), ((b as Map.Entry<*, *>).key as String).lowercase(Locale.getDefault()))
            7 -> compareValues((a as Activity).name.lowercase(Locale.getDefault()), (b as Activity).name.lowercase(Locale.getDefault()))
            8 -> compareValues((a as Activity).name.lowercase(Locale.getDefault()), (b as Activity).name.lowercase(Locale.getDefault()))
            9 -> compareValues(((a as Map.Entry<*, *>).key as String).lowercase(Locale.getDefault()), ((b as Map.Entry<*, *>).key as String).lowercase(Locale.getDefault()))
            10 -> compareValues((a as Activity).name.lowercase(Locale.getDefault()), (b as Activity).name.lowercase(Locale.getDefault()))
            11 -> compareValues((a as HrZone).zone, (b as HrZone).zone)
            12 -> compareValues((a as TidesPayload.TideHeight).dt, (b as TidesPayload.TideHeight).dt)
            else -> compareValues(((a as Pair<*, *>).second as ZonedDateTime).toEpochSecond(), ((b as Pair<*, *>).second as ZonedDateTime).toEpochSecond())
        }
        return result
    }
}
