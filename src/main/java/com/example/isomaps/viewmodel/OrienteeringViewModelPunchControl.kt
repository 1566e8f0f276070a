/*
 * Sends a control punch and, when the server answers too_far to a manual punch whose position
 * differs from the control's, retries once at the control's own coordinates; any non-null error
 * code left after that is published to _error.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.util.AppLog

internal suspend fun OrienteeringViewModel.punchControlImpl(
    token: String,
    controlPointId: Int,
    lat: Double,
    lng: Double,
    punchedAt: String,
    photo: ByteArray?,
    manual: Boolean,
    controlLat: Double,
    controlLng: Double
) {
    var errorCode = sendPunchToServer(token, controlPointId, lat, lng, punchedAt, photo, manual)
    if (errorCode == "too_far" && manual && (lat != controlLat || lng != controlLng)) {
        AppLog.d("OrienteeringVM", "Punch manuel hors-rayon → retry aux coords de la balise")
        errorCode = sendPunchToServer(token, controlPointId, controlLat, controlLng, punchedAt, photo, manual)
    }
    if (errorCode != null) {
        _error.value = errorCode
    }
}
