/*
 * Checks a typed heart-rate value, derives band boundaries from it, stores an optional second
 * value and writes the results into Compose state. It reads the primary or secondary input
 * depending on usePrimary and accepts only an integer in 100..240. heartRateBound is called at
 * fractions 0.5 to 0.9. The ten strings fill the chosen set of bound states, and the last one
 * holds the parsed value itself. The store write and all state updates happen before onSaved.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.GoalsStore

class HeartRateSaveAction(
    private val usePrimary: Boolean,
    private val store: GoalsStore,
    private val onSaved: () -> Unit,
    private val primaryInput: MutableState<String>,
    private val secondaryInput: MutableState<String>,
    private val maxInput: MutableState<String>,
    private val primaryInt: androidx.compose.runtime.MutableIntState,
    private val primaryBound0: MutableState<String>,
    private val primaryBound1: MutableState<String>,
    private val primaryBound2: MutableState<String>,
    private val primaryBound3: MutableState<String>,
    private val primaryBound4: MutableState<String>,
    private val primaryBound5: MutableState<String>,
    private val primaryBound6: MutableState<String>,
    private val primaryBound7: MutableState<String>,
    private val primaryBound8: MutableState<String>,
    private val primaryBound9: MutableState<String>,
    private val primaryFlag: MutableState<Boolean>,
    private val secondaryInt: androidx.compose.runtime.MutableIntState,
    private val secondaryBound0: MutableState<String>,
    private val secondaryBound1: MutableState<String>,
    private val secondaryBound2: MutableState<String>,
    private val secondaryBound3: MutableState<String>,
    private val secondaryBound4: MutableState<String>,
    private val secondaryBound5: MutableState<String>,
    private val secondaryBound6: MutableState<String>,
    private val secondaryBound7: MutableState<String>,
    private val secondaryBound8: MutableState<String>,
    private val secondaryBound9: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val input = if (usePrimary) primaryInput.value else secondaryInput.value
        val parsed = input.toIntOrNull()
        // This early return skips the store write, the state updates and onSaved, so input such as
        // "250" or "abc" leaves everything unchanged.
        if (parsed == null || parsed !in 100..240) return
        val maxNum = maxInput.value.toIntOrNull()
        // The second value only counts when it lies between 31 and the parsed rate
        val hasMax = maxNum != null && maxNum in 31 until parsed
        // With parsed 190, a second value of 60 counts, while 30 or 190 do not because until
        // excludes the top; heartRateBound gets hasMax and maxNum together, and its result is kept
        // as text.
        val z60 = heartRateBound(hasMax, maxNum, parsed, 0.5f).toString()
        val z70 = heartRateBound(hasMax, maxNum, parsed, 0.6f).toString()
        // The fractions 0.6, 0.7, 0.8 and 0.9 are each computed twice with the same arguments, so
        // each pair of adjacent states receives an equal string.
        val z70b = heartRateBound(hasMax, maxNum, parsed, 0.6f).toString()
        val z80 = heartRateBound(hasMax, maxNum, parsed, 0.7f).toString()
        val z80b = heartRateBound(hasMax, maxNum, parsed, 0.7f).toString()
        val z90 = heartRateBound(hasMax, maxNum, parsed, 0.8f).toString()
        val z90b = heartRateBound(hasMax, maxNum, parsed, 0.8f).toString()
        val z100 = heartRateBound(hasMax, maxNum, parsed, 0.9f).toString()
        val z100b = heartRateBound(hasMax, maxNum, parsed, 0.9f).toString()
        val zMax = parsed.toString()
        // The !! cannot fail here because hasMax is true only when maxNum is non-null; a missing
        // or out-of-range second value is stored as 0.
        val persistedMax = if (hasMax) maxNum!! else 0
        // The "rest_hr" key is written with apply(), which commits in the background, and it is
        // written for both the primary and the secondary path.
        store.prefs.edit().putInt("rest_hr", persistedMax).apply()
        if (usePrimary) {
            primaryInt.intValue = parsed
            primaryBound0.value = z60
            primaryBound1.value = z70
            primaryBound2.value = z70b
            primaryBound3.value = z80
            primaryBound4.value = z80b
            primaryBound5.value = z90
            primaryBound6.value = z90b
            primaryBound7.value = z100
            primaryBound8.value = z100b
            primaryBound9.value = zMax
            // Only the primary path sets a flag; the secondary set has no matching flag.
            setHeartRateFlag(primaryFlag, true)
        } else {
            secondaryInt.intValue = parsed
            secondaryBound0.value = z60
            secondaryBound1.value = z70
            secondaryBound2.value = z70b
            secondaryBound3.value = z80
            secondaryBound4.value = z80b
            secondaryBound5.value = z90
            secondaryBound6.value = z90b
            secondaryBound7.value = z100
            secondaryBound8.value = z100b
            secondaryBound9.value = zMax
        }
        onSaved()
    }
}
