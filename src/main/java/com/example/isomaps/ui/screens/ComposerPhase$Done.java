package com.example.isomaps.ui.screens;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;

/** Finished; carries the resulting URL. */
public final class ComposerPhase$Done extends ComposerPhase {
    /**
     * Must not be null, since equals and hashCode call methods on it.
     */
    public final String url;

    public ComposerPhase$Done(String url) {
        this.url = url;
    }

    /**
     * Two Done phases are equal exactly when their URLs are equal strings.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ComposerPhase$Done) {
                ComposerPhase$Done done = (ComposerPhase$Done) o;
                if (url.equals(done.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return url.hashCode();
    }

    @Override
    public final String toString() {
        return Scale$$ExternalSyntheticOutline0.m$1("Done(url=", url, ")");
    }
}
