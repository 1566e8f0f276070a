package com.example.isomaps.ui.screens;

/** Nothing in progress. */
public final class ComposerPhase$Idle extends ComposerPhase {
    /**
     * Single shared instance with no fields; test it with == or instanceof.
     */
    public static final ComposerPhase$Idle INSTANCE = new ComposerPhase$Idle();
}
