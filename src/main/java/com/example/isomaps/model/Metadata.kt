/*
 * Holds model-run metadata mapped by Gson; the update time is read from whichever of three JSON
 * key spellings appears.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName(value = "modelrun_update_time_utc", alternate = ["modelrun_updatetime_utc", "modelrun_update_utc"])
    val modelrunUpdateTimeUTC: String?,
    @SerializedName("units")
    val units: Map<String, String>?
)
