package com.example.isomaps.util;

import kotlin.SynchronizedLazyImpl;

public abstract class WeatherPartlyCloudyIconKt {
    /**
     * SynchronizedLazyImpl builds the value once, on first access, under a lock shared by
     * concurrent readers.
     */
    public static final SynchronizedLazyImpl WeatherPartlyCloudyIcon$delegate = new SynchronizedLazyImpl(new ReliefTuiles$$ExternalSyntheticLambda0(4));
}
