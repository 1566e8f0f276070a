/*
 * Immutable value describing one activity preset: a key, a label resource id, allowed and default
 * ranges for distance and elevation, a primary string and a step size for each of the two
 * measures. Equality, hashing and the text form all cover the same nine fields in the same order,
 * so presets built from equal arguments are interchangeable in sets and as map keys.
 */
package com.example.isomaps.components;


import kotlin.ranges.ClosedFloatingPointRange;

public final class ActivityPreset {

    public final String key;
    public final int labelRes;
    /**
     * The constructor does not check that a default range lies inside its allowed range or that a
     * step is positive, so callers must pass consistent values.
     */
    public final ClosedFloatingPointRange<Float> distRange;
    public final ClosedFloatingPointRange<Float> distDefault;
    public final ClosedFloatingPointRange<Float> elevRange;
    public final ClosedFloatingPointRange<Float> elevDefault;
    public final String primary;
    public final float distStep;
    public final float elevStep;

    public ActivityPreset(String key, int labelRes, ClosedFloatingPointRange<Float> distRange, ClosedFloatingPointRange<Float> distDefault, ClosedFloatingPointRange<Float> elevRange, ClosedFloatingPointRange<Float> elevDefault, String primary, float distStep, float elevStep) {
        this.key = key;
        this.labelRes = labelRes;
        this.distRange = distRange;
        this.distDefault = distDefault;
        this.elevRange = elevRange;
        this.elevDefault = elevDefault;
        this.primary = primary;
        this.distStep = distStep;
        this.elevStep = elevStep;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }

    public final ClosedFloatingPointRange getDistDefault() {
        return this.distDefault;
    }

    public final ClosedFloatingPointRange getElevDefault() {
        return this.elevDefault;
    }

    public final String getPrimary() {
        return this.primary;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityPreset)) {
            return false;
        }
        ActivityPreset activityPreset = (ActivityPreset) obj;
        // Non-range fields are dereferenced without null checks, so a preset holding a null key,
        // range or primary throws NullPointerException here. Float.compare treats NaN as equal to
        // NaN and 0.0f as different from -0.0f, which matches Float.hashCode below and keeps
        // equals and hashCode consistent.
        return this.key.equals(activityPreset.key) && this.labelRes == activityPreset.labelRes && this.distRange.equals(activityPreset.distRange) && this.distDefault.equals(activityPreset.distDefault) && this.elevRange.equals(activityPreset.elevRange) && this.elevDefault.equals(activityPreset.elevDefault) && this.primary.equals(activityPreset.primary) && Float.compare(this.distStep, activityPreset.distStep) == 0 && Float.compare(this.elevStep, activityPreset.elevStep) == 0;
    }

    @Override
    public final int hashCode() {
        // Standard multiply-by-31 chain in the same field order as equals, with overflow wrapping
        // silently; each step adds the next field's hash to the running result and multiplies by
        // 31.
        int result = this.key.hashCode() * 31;
        result = (Integer.hashCode(this.labelRes) + result) * 31;
        result = (this.distRange.hashCode() + result) * 31;
        result = (this.distDefault.hashCode() + result) * 31;
        result = (this.elevRange.hashCode() + result) * 31;
        // Two steps are folded into one expression here: elevDefault is added and multiplied by
        // 31, then primary is added and multiplied by 31, so the field order still matches equals.
        result = (this.primary.hashCode() + (this.elevDefault.hashCode() + result) * 31) * 31;
        result = (Float.hashCode(this.distStep) + result) * 31;
        return Float.hashCode(this.elevStep) + result;
    }

    @Override
    public final String toString() {
        // Each range is printed through its own toString.
        StringBuilder builder = new StringBuilder("ActivityPreset(key=");
        builder.append(this.key);
        builder.append(", labelRes=");
        builder.append(this.labelRes);
        builder.append(", distRange=");
        builder.append(this.distRange);
        builder.append(", distDefault=");
        builder.append(this.distDefault);
        builder.append(", elevRange=");
        builder.append(this.elevRange);
        builder.append(", elevDefault=");
        builder.append(this.elevDefault);
        builder.append(", primary=");
        builder.append(this.primary);
        builder.append(", distStep=");
        builder.append(this.distStep);
        builder.append(", elevStep=");
        builder.append(this.elevStep);
        builder.append(")");
        return builder.toString();
    }
}
