/*
 * Immutable pair returned for a manual outing, holding an activity id and a duplicate flag, with
 * value equality over both fields and a matching hashCode.
 */
package com.example.isomaps.ui.screens;

public final class ManualOutingResult {
    public final int activityId;
    public final boolean duplicate;
    
    public ManualOutingResult(int activityId, boolean duplicate) {
        this.activityId = activityId;
        this.duplicate = duplicate;
    }
    
    @java.lang.Override
    public final boolean equals(java.lang.Object other) {
        if (this != other) {
            if (other instanceof ManualOutingResult) {
                ManualOutingResult result = (ManualOutingResult) other;
                if (activityId == result.activityId && duplicate == result.duplicate) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @java.lang.Override
    public final int hashCode() {
        // Worked example: activityId 5 with duplicate true gives 5*31 + 1231 = 1386, because
        // Boolean.hashCode is 1231 for true and 1237 for false.
        int i = Integer.hashCode(activityId) * 31;
        return Boolean.hashCode(duplicate) + i;
    }
    
    @java.lang.Override
    public final java.lang.String toString() {
        return "ManualOutingResult(activityId=" + activityId + ", duplicate=" + duplicate + ")";
    }
}
