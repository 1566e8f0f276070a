package com.example.isomaps.ui.screens;

/** The request failed. */
public final class ComposerPhase$Failed extends ComposerPhase {
    /**
     * Shared single instance; the phase carries no data, so == identifies it.
     */
    public static final ComposerPhase$Failed INSTANCE = new ComposerPhase$Failed();
}
