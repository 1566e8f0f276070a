package com.example.isomaps.ui.screens;

/** Tri-state toggle for the advanced section. */
public enum AdvancedState { HIDDEN, LOCKED, UNLOCKED, }
