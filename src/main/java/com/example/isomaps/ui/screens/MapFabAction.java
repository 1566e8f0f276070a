package com.example.isomaps.ui.screens;

/**
 * Actions offered by the map's floating action button.
 */
public enum MapFabAction { LOOP, DRAW, MY_TRACES, START, OFFLINE, SEARCH_TIP }
