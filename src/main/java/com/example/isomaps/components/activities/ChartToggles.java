/*
 * Immutable value holding seven on/off flags, one for each chart type, with equality and hashing
 * over all seven.
 */
package com.example.isomaps.components.activities;

/** Per-chart visibility toggles. */
public final class ChartToggles {
    public final boolean altitude;
    public final boolean cardio;
    public final boolean speed;
    public final boolean gradient;
    public final boolean weather;
    public final boolean cadence;
    public final boolean power;

    public ChartToggles(boolean altitude, boolean cardio, boolean speed,
                        boolean gradient, boolean weather, boolean cadence, boolean power) {
        this.altitude = altitude;
        this.cardio = cardio;
        this.speed = speed;
        this.gradient = gradient;
        this.weather = weather;
        this.cadence = cadence;
        this.power = power;
    }

    @Override
    public String toString() {
        return "ChartToggles(altitude=" + altitude + ", cardio=" + cardio +
               ", speed=" + speed + ", gradient=" + gradient + ", weather=" + weather +
               ", cadence=" + cadence + ", power=" + power + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChartToggles)) return false;
        ChartToggles that = (ChartToggles) o;
        // Two instances are equal exactly when all seven flags match.
        return altitude == that.altitude && cardio == that.cardio &&
               speed == that.speed && gradient == that.gradient &&
               weather == that.weather && cadence == that.cadence && power == that.power;
    }

    @Override
    public int hashCode() {
        // Combines the flags in constructor order with the usual 31 multiplier. Boolean.hashCode
        // gives 1231 for true and 1237 for false, so instances that differ only in which flags are
        // set usually hash differently.
        int result = Boolean.hashCode(altitude);
        result = 31 * result + Boolean.hashCode(cardio);
        result = 31 * result + Boolean.hashCode(speed);
        result = 31 * result + Boolean.hashCode(gradient);
        result = 31 * result + Boolean.hashCode(weather);
        result = 31 * result + Boolean.hashCode(cadence);
        result = 31 * result + Boolean.hashCode(power);
        return result;
    }
}
