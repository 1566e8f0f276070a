package com.example.isomaps.ui.screens;

import com.example.isomaps.model.Hike;

import java.util.Set;

import kotlin.collections.EmptySet;

/**
 * One hike day of a film: optional title and seconds, plus the media
 * excluded from it.
 */
public final class FilmDay {
    public final Hike hike;
    /** Null until set. */
    public String title;
    public Integer seconds;
    public Set excludedMedia;

    public FilmDay(Hike hike) {
        this.hike = hike;
        title = null;
        seconds = null;
        // Starts as Kotlin's read-only empty set, so assign a new set instead of adding to it.
        excludedMedia = EmptySet.INSTANCE;
    }

    public final Integer getSeconds() {
        return seconds;
    }

    public final String getTitle() {
        return title;
    }
}
