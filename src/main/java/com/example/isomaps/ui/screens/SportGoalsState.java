/*
 * Holds one sport's goal entry: identity fields (activity id, name, optional family slug, duration
 * flag) fixed in the constructor, plus four goal values, each wrapped in its own Compose
 * MutableFloatState. The constructor seeds each state from its matching float argument. The getter
 * and setter pairs read and write through those states, so composables that read a goal are
 * recomposed when a setter changes it.
 */
package com.example.isomaps.ui.screens;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

/**
 * Editable goal entry for one sport, with weekly and monthly targets held as snapshot state.
 */
public final class SportGoalsState {

    public final int activityId;

    @org.jetbrains.annotations.NotNull()
    public final java.lang.String name;

    @org.jetbrains.annotations.Nullable()
    public final java.lang.String familySlug;

    public final boolean usesDuration;

    /**
     * Weekly and monthly goals are stored independently.
     */
    public final MutableFloatState weeklyDistance$delegate;
    public final MutableFloatState weeklyOther$delegate;
    public final MutableFloatState monthlyDistance$delegate;
    public final MutableFloatState monthlyOther$delegate;
    
    public SportGoalsState(int activityId, @org.jetbrains.annotations.NotNull()
    java.lang.String name, @org.jetbrains.annotations.Nullable()
    java.lang.String familySlug, boolean usesDuration, float weeklyDistance, float weeklyOther, float monthlyDistance, float monthlyOther) {
        super();
        this.activityId = activityId;
        this.name = name;
        this.familySlug = familySlug;
        this.usesDuration = usesDuration;
        // mutableFloatStateOf keeps the value as a primitive float, so reads and writes through
        // the accessors avoid boxing.
        this.weeklyDistance$delegate = PrimitiveSnapshotStateKt.mutableFloatStateOf(weeklyDistance);
        this.weeklyOther$delegate = PrimitiveSnapshotStateKt.mutableFloatStateOf(weeklyOther);
        this.monthlyDistance$delegate = PrimitiveSnapshotStateKt.mutableFloatStateOf(monthlyDistance);
        this.monthlyOther$delegate = PrimitiveSnapshotStateKt.mutableFloatStateOf(monthlyOther);
    }

    /**
     * A read inside a composition or snapshot observer registers a dependency, and setting a new
     * value notifies those readers. The delegate fields are public, so writing to them directly
     * has the same effect as calling the setters.
     */
    public float getWeeklyDistance() { return weeklyDistance$delegate.getFloatValue(); }
    public void setWeeklyDistance(float value) { weeklyDistance$delegate.setFloatValue(value); }
    public float getWeeklyOther() { return weeklyOther$delegate.getFloatValue(); }
    public void setWeeklyOther(float value) { weeklyOther$delegate.setFloatValue(value); }
    public float getMonthlyDistance() { return monthlyDistance$delegate.getFloatValue(); }
    public void setMonthlyDistance(float value) { monthlyDistance$delegate.setFloatValue(value); }
    public float getMonthlyOther() { return monthlyOther$delegate.getFloatValue(); }
    public void setMonthlyOther(float value) { monthlyOther$delegate.setFloatValue(value); }
}
