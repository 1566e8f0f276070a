/*
 * Routes a nullable Int into one of two ActivitiesViewModel filters, picked by classId.
 */
package com.example.isomaps.ui.activities

import com.example.isomaps.viewmodel.ActivitiesViewModel

class ActivitiesScreenFilterLambda(
    private val model: ActivitiesViewModel,
    private val classId: Int
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // classId 0 writes _filterYear; any other classId, such as 1, writes _filterUserId, and a
        // null value is assigned as given.
        when (classId) {
            0 -> model._filterYear.value = value
            else -> model._filterUserId.value = value
        }
    }
}
