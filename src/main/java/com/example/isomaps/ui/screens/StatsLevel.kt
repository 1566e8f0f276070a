package com.example.isomaps.ui.screens

/** How much of the live stats panel the map shows while recording: one line, a block, or all. */
enum class StatsLevel { MINI, MEDIUM, FULL }
