/*
 * Value object for one calendar day, holding its outing count and total time, with equality over
 * all three fields.
 */
package com.example.isomaps.ui.util;


import java.time.LocalDate;

/**
 * Charge d'une journée.
 *
 * @property date          jour calendaire.
 * @property outings       nombre de sorties ce jour-là.
 * @property timeSeconds   temps total passé sur ces sorties.
 */
public final class TrainingDay {
    public final LocalDate date;
    public final int outings;
    public final double timeSeconds;

    public TrainingDay(LocalDate date, int outings, double timeSeconds) {
        this.date = date;
        this.outings = outings;
        this.timeSeconds = timeSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TrainingDay) {
                TrainingDay that = (TrainingDay) o;
                // date.equals throws a NullPointerException when this date is null, and
                // Double.compare makes NaN times equal.
                if (date.equals(that.date) && outings == that.outings && Double.compare(timeSeconds, that.timeSeconds) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null date makes hashCode throw a NullPointerException as well.
        int r = date.hashCode();
        // Expands to ((date hash × 31) + outings hash) × 31 + timeSeconds hash, so values that
        // equals finds equal always hash the same.
        return Double.hashCode(timeSeconds) + (Integer.hashCode(outings) + r * 31) * 31;
    }

    @Override
    public String toString() {
        return "TrainingDay(date=" + date + ", outings=" + outings + ", timeSeconds=" + timeSeconds + ")";
    }
}
