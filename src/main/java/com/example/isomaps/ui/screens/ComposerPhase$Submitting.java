package com.example.isomaps.ui.screens;

/** Submission in flight. */
public final class ComposerPhase$Submitting extends ComposerPhase {
    /**
     * The one Submitting instance; it holds no data, so == is enough.
     */
    public static final ComposerPhase$Submitting INSTANCE = new ComposerPhase$Submitting();
}
