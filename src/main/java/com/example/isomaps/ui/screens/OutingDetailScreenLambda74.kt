/*
 * Composable holder that renders InfoTab for an outing, passing its flags, callbacks and community
 * name straight through. Both classId branches make the identical call, so classId has no effect
 * on the output.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Outing

// Compose lambdas
internal class OutingDetailScreenLambda74(
    val outing: Outing,
    val isParticipant: Boolean,
    val isCreator: Boolean,
    val onCommunityClick: () -> Unit,
    val isHowsWeather: Boolean,
    val onWeatherClick: (String) -> Unit,
    val communityName: String,
    val classId: Int,
) {
    @Composable
    operator fun invoke(): Unit = when (classId) {
        0 -> {
            InfoTab(outing, isParticipant, isCreator, onCommunityClick, isHowsWeather, onWeatherClick, communityName)
        }
        else -> {
            InfoTab(outing, isParticipant, isCreator, onCommunityClick, isHowsWeather, onWeatherClick, communityName)
        }
    }
}
