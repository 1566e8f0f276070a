/*
 * Three detail levels for stats, declared in order from MINI to FULL.
 */
package com.example.isomaps.ui.screens;

public enum StatsLevel {
    MINI,
    MEDIUM,
    FULL;
    
    StatsLevel() {
    }
}
