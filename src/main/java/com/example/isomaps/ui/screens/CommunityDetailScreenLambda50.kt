/*
 * Wraps a Community in an object that can be called as a composable lambda, where invoke checks
 * the kind code to decide what to render for that community.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.model.Community

import kotlin.Unit

// Restarts one of three community composables; kind picks which one.
class CommunityDetailScreenLambda50(
    private val community: Community,
    private val changed: Int,
    private val kind: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (kind == 0) {
            CommunityHeader(community)
        } else if (kind == 1) {
            CommunitySubInfo(community)
        } else {
            // Any kind other than 0 or 1, including negative values, falls through to the info
            // tab.
            InfoTabContent(community)
        }
    }
}
