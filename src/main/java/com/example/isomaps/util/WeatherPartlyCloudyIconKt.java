package com.example.isomaps.util;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class WeatherPartlyCloudyIconKt {
    /**
     * The synchronized lazy builds the value once, on first access, under a lock shared by
     * concurrent readers.
     */
    public static final Lazy WeatherPartlyCloudyIcon$delegate = LazyKt.lazy(() -> PartlyCloudyIconBuilderKt.buildWeatherPartlyCloudyIcon());
}
