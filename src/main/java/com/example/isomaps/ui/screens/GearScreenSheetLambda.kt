/*
 * Packs the arguments for one of two sheet composables into one function object and, when invoked,
 * calls that composable with them. Each constructor fixes classId and fills the same fields, so
 * what a field means depends on the kind. invoke casts every field back to the type that kind's
 * constructor stored.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Activity
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.network.FieldReportTypeDto
import com.example.isomaps.ui.fieldreports.FieldReportForm

/**
 * Recomposition entry shared by two sheets: kind 0 redraws the gear editor sheet,
 * kind 1 redraws the field report form. The fields hold that kind's arguments.
 */
class GearScreenSheetLambda : @Composable () -> Unit {
    @JvmField val classId: Int
    /**
     * Shared slots: gear and catalog hold the gear and its catalog for kind 0, or the report
     * category and type for kind 1. A field read under the wrong kind fails its cast in invoke.
     */
    @JvmField val gear: Any?
    @JvmField val catalog: Any?
    @JvmField val unitSystem: Any?
    @JvmField val canEditTemplates: Boolean
    @JvmField val service: ApiService
    @JvmField val onDismiss: Function0<*>
    @JvmField val onAutoSaved: Function1<*, *>
    /**
     * Kind 0 stores the delete callback here, kind 1 the longitude.
     */
    @JvmField val onDeleted: Any?
    @JvmField val changed: Int

    constructor(gear: UserGear, catalog: List<*>, unitSystem: Set<*>, canEditTemplates: Boolean, apiService: ApiService, onDismiss: Function0<*>, onAutoSaved: Function1<*, *>, onDeleted: Function1<*, *>, changed: Int) {
        this.classId = 0
        this.gear = gear
        this.catalog = catalog
        this.unitSystem = unitSystem
        this.canEditTemplates = canEditTemplates
        this.service = apiService
        this.onDismiss = onDismiss
        this.onAutoSaved = onAutoSaved
        this.onDeleted = onDeleted
        this.changed = changed
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (this.classId) {
            0 -> GearEditorSheet(this.gear as UserGear, this.catalog as List<Activity>, this.unitSystem as Set<Int>, this.canEditTemplates, this.service, this.onDismiss as () -> Unit, this.onAutoSaved as (UserGear) -> Unit, this.onDeleted as (UserGear) -> Unit)
            else -> FieldReportForm(this.service, this.gear as FieldReportCategoryDto, this.catalog as FieldReportTypeDto, this.unitSystem as Double?, this.onDeleted as Double?, this.canEditTemplates, this.onDismiss as () -> Unit, this.onAutoSaved as (String?) -> Unit)
        }
    }

    /**
     * Kind 1 puts latitude in unitSystem and longitude in onDeleted, which invoke reads back as
     * Double? for the form.
     */
    constructor(apiService: ApiService, category: FieldReportCategoryDto, type: FieldReportTypeDto, latitude: Double?, longitude: Double?, canEditTemplates: Boolean, onDismiss: Function0<*>, onAutoSaved: Function1<*, *>, changed: Int) {
        this.classId = 1
        this.service = apiService
        this.gear = category
        this.catalog = type
        this.unitSystem = latitude
        this.onDeleted = longitude
        this.canEditTemplates = canEditTemplates
        this.onDismiss = onDismiss
        this.onAutoSaved = onAutoSaved
        this.changed = changed
    }
}
