package com.example.isomaps.ui.screens;

/** Waiting for a response. */
public final class ComposerPhase$Waiting extends ComposerPhase {
    /**
     * The only Waiting instance; it carries no fields, so compare by identity.
     */
    public static final ComposerPhase$Waiting INSTANCE = new ComposerPhase$Waiting();
}
