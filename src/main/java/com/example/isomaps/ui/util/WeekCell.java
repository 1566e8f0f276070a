package com.example.isomaps.ui.util;


import java.time.LocalDate;

/**
 * Cellule hebdomadaire.
 *
 * @property id        index de la cellule.
 * @property count     nombre de sorties de la semaine.
 * @property weekStart premier jour de la semaine.
 */
public final class WeekCell {
    public final int id;
    public final int count;
    public final LocalDate weekStart;

    /**
     * weekStart must not be null, because equals and hashCode dereference it.
     */
    public WeekCell(int id, int count, LocalDate weekStart) {
        this.id = id;
        this.count = count;
        this.weekStart = weekStart;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WeekCell) {
                WeekCell that = (WeekCell) o;
                // id takes part in equality, so two cells for the same week with different ids are
                // not equal.
                if (id == that.id && count == that.count && weekStart.equals(that.weekStart)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int r = Integer.hashCode(id);
        // The hash covers id, count and weekStart, matching equals.
        return weekStart.hashCode() + (Integer.hashCode(count) + r * 31) * 31;
    }

    @Override
    public String toString() {
        return "WeekCell(id=" + id + ", count=" + count + ", weekStart=" + weekStart + ")";
    }
}
