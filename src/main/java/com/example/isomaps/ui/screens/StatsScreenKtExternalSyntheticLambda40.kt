/*
 * Renders one of two composable bodies, picked by classId. The first is a regularity card body
 * with a streak row, a week grid and a caption. The second is a discovery call-to-action text
 * chosen by day. The two public constructors place their arguments into shared fields, so
 * captured, flag and number hold weeks, showRange and streak for the first body, and profile,
 * hasWatch and day for the second. Each body runs only when shouldExecute allows it from the
 * changed flags; otherwise the composer skips to the group end and earlier output is kept.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.isomaps.components.J2Profile
import com.example.isomaps.components.isWinterSeason
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.ui.util.WeekCell
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.PricingHelper
import com.isomaps.R

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

public class StatsScreenKtExternalSyntheticLambda40 private constructor(
    private val classId: Int,
    private val captured: Any?,
    private val flag: Boolean,
    private val number: Int
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Stores weeks in captured, showRange in flag and streak in number, under classId 0.
     */
    public constructor(streak: Int, weeks: List<WeekCell>, showRange: Boolean) : this(0, weeks, showRange, streak)

    /**
     * Stores profile in captured, hasWatch in flag and day in number, under classId 1.
     */
    public constructor(day: Int, hasWatch: Boolean, profile: J2Profile) : this(1, profile, hasWatch, day)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as Composer
        val changed = changedArg as Int
        when (classId) {
            0 -> {
                val weeks = captured as List<WeekCell>
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Row with vertically centred streak icon and value
                    val policy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
                    // The row node is built by hand. It reads the key hash, locals and modifier,
                    // creates the node when inserting or reuses the existing one, and sets policy,
                    // locals, key hash and modifier before any child is emitted.
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val modifier = composer.materializeModifier(Modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    // The key hash is written only on first insert or when the remembered hash
                    // differs, which avoids a repeated apply on recomposition.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash)
                        composer.apply(keyHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater.set(composer, modifier, ComposeUiNode.SetModifier)
                    FaIcon("\uf06d", null, null, 13.dp, Tokens.Colors.eaws3, composer, 3078, 6)
                    Spacer(composer, Modifier.width(4.dp))
                    val streakText = stringResource(R.string.stats_streak_value, arrayOf<Any>(number), composer)
                    Text(streakText, null, Tokens.Colors.getInk(composer), Tokens.Typo.body, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131026)
                    // Closes the row, so WeekGrid and the caption are emitted into the parent
                    // rather than inside the row.
                    composer.endNode()
                    WeekGrid(weeks, composer, 0)
                    val caption: String
                    // The range caption needs at least one week because first() and last() throw
                    // on an empty list. With showRange set and no weeks, it falls back to the
                    // plain caption resource.
                    if (flag && !weeks.isEmpty()) {
                        composer.startReplaceGroup(-1968475715)
                        composer.endReplaceGroup()
                        val formatter = DateTimeFormatter.ofPattern("MMM yyyy", Locale.getDefault())
                        // Both ends use the 'MMM yyyy' pattern in the default locale, so a single
                        // week shows the same month and year on both sides of the dash.
                        caption = weeks.first().weekStart.format(formatter) + " \u2013 " + weeks.last().weekStart.format(formatter)
                    } else {
                        composer.startReplaceGroup(-1968253197)
                        caption = stringResource(composer, R.string.stats_regularity_caption)
                        composer.endReplaceGroup()
                    }
                    Text(caption, null, Tokens.Colors.getMuted(composer), Tokens.Typo.caption, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131058)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val profile = captured as J2Profile
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    composer.startReplaceGroup(229329918)
                    val stringResource: String
                    // Day 7 shows a text that includes the yearly price, formatted for the current
                    // Context. It uses the launch wording while today is before
                    // PricingHelper.CUTOFF.
                    if (number == 7) {
                        composer.startReplaceGroup(-1325116614)
                        val yearlyFormatted = PricingHelper.yearlyFormatted(composer.consume(LocalContext))
                        val launch = LocalDate.now().isBefore(PricingHelper.CUTOFF)
                        stringResource = stringResource(if (launch) R.string.discovery_j7_cta_launch else R.string.discovery_j7_cta, arrayOf<Any>(yearlyFormatted), composer)
                        composer.endReplaceGroup()
                        // The second end closes the outer group opened above; the other branch
                        // closes it after its own string lookup.
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1342338044)
                        composer.endReplaceGroup()
                        stringResource = stringResource(
                            composer,
                            when (number) {
                                2 -> R.string.discovery_j2_cta
                                3 -> if (flag) R.string.discovery_j3_watch_cta else R.string.discovery_j3_activity_cta
                                4 -> R.string.discovery_j4_cta
                                5 -> if (isWinterSeason(profile)) R.string.discovery_j5_winter_cta else R.string.discovery_j5_summer_cta
                                6 -> R.string.discovery_j6_cta
                                else -> R.string.discovery_j1_cta
                            }
                        )
                        composer.endReplaceGroup()
                    }
                    Text(stringResource, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
