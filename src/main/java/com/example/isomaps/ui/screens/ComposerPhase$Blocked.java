package com.example.isomaps.ui.screens;

/** The composer is blocked. */
public final class ComposerPhase$Blocked extends ComposerPhase {
    /**
     * Only instance of this phase; it carries no data, so compare with == or instanceof.
     */
    public static final ComposerPhase$Blocked INSTANCE = new ComposerPhase$Blocked();
}
