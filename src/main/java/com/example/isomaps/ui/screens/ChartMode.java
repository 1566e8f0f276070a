package com.example.isomaps.ui.screens;

/**
 * What a single chart card shows: a histogram or the activity.
 */
public enum ChartMode { HISTOGRAM, ACTIVITY }
