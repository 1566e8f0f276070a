package com.example.isomaps.ui.theme;

import androidx.compose.foundation.ImageKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.ColorKt;

public abstract class Tokens$Colors {
    /**
     * The static colours ignore the system theme. Use the composer getters below for colours that
     * must follow dark mode.
     */
    public static final long teal = ColorKt.Color(4279205510L);
    public static final long teal2;
    public static final long glacier;
    public static final long weatherBlue;
    public static final long positive;
    public static final long eaws2;
    public static final long eaws3;
    public static final long eaws4;
    public static final long premium;

    static {
        ColorKt.Color(4278935140L);
        teal2 = ColorKt.Color(4284461240L);
        glacier = ColorKt.Color(4286567660L);
        weatherBlue = ColorKt.Color(4281565414L);
        ColorKt.Color(4283275775L);
        positive = ColorKt.Color(4281245306L);
        eaws2 = ColorKt.Color(4292911360L);
        eaws3 = ColorKt.Color(4293428284L);
        eaws4 = ColorKt.Color(4291906367L);
        premium = ColorKt.Color(4289755694L);
    }
    
    /**
     * Needs a composer because the result follows the system dark-mode setting. The first number
     * is the light colour and the second is the dark colour.
     */
    public static long getCard(@org.jetbrains.annotations.Nullable()
    androidx.compose.runtime.Composer $composer) {
        return dyn_wmQWz5c(4294967295L, 4279641644L, $composer);
    }
    
    public static long getCard2(@org.jetbrains.annotations.Nullable()
    androidx.compose.runtime.Composer $composer) {
        return dyn_wmQWz5c(4294178807L, 4280169018L, $composer);
    }
    
    public static long getLine(@org.jetbrains.annotations.Nullable()
    androidx.compose.runtime.Composer $composer) {
        return dyn_wmQWz5c(4292272353L, 4280958534L, $composer);
    }
    
    public static long getMuted(@org.jetbrains.annotations.Nullable()
    androidx.compose.runtime.Composer $composer) {
        return dyn_wmQWz5c(4284248184L, 4287866798L, $composer);
    }
    
    public static long getPaper(@org.jetbrains.annotations.Nullable()
    androidx.compose.runtime.Composer $composer) {
        return dyn_wmQWz5c(4293784307L, 4279114270L, $composer);
    }
    
    public static long getInk(@org.jetbrains.annotations.Nullable()
    androidx.compose.runtime.Composer $composer) {
        return dyn_wmQWz5c(4279513146L, 4293193200L, $composer);
    }
    
    /**
     * Picks the right value based on whether the system is in dark mode.
     */
    public static long dyn_wmQWz5c(long lightValue, long darkValue, Composer composer) {
        if (ImageKt.isSystemInDarkTheme(composer)) {
            return ColorKt.Color(darkValue);
        }
        return ColorKt.Color(lightValue);
    }
    
    public Tokens$Colors() {
        super();
    }
}
