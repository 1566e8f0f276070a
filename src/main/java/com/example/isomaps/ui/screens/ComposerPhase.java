package com.example.isomaps.ui.screens;

/** Phase of the composer; each phase is its own subclass. */
public abstract class ComposerPhase {
}
