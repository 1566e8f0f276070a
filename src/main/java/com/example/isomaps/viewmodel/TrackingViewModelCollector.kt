/*
 * Processes each GPS fix while tracking is active. It filters the fix by accuracy and by how
 * consistent any jump is, decides auto-pause or auto-resume from movement, smooths position and
 * heading, and appends a TrackingPoint whose distance leaves out long interruptions. Along the way
 * it feeds the gradient calculator's rolling window, the barometer's GPS reference altitude and
 * the route navigation state, which may launch a throttled reroute. It reads and writes shared
 * view-model fields (lastRawLocation, lastPositions, jump counters, pause flags,
 * smoothedBearingDeg), so fixes must be handled one at a time in arrival order. Saves and reroutes
 * run in coroutines launched on viewModelScope.
 */
package com.example.isomaps.viewmodel

import android.location.Location
import androidx.lifecycle.viewModelScope
import com.example.isomaps.manager.BarometerManager
import com.example.isomaps.manager.GradientCalculator.Sample
import com.example.isomaps.manager.RouteNavigationManager
import com.example.isomaps.model.OffRouteHint
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.model.toLocation
import com.example.isomaps.model.toTrackingPoint
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.computeElevationGain
import com.example.isomaps.util.haversineMeters
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs

/**
 * Returns early at each rejection stage, and only a fix that passes the accuracy, jump and
 * movement checks produces a point. State written before an early return (lastFixAt, jump
 * counters, raw anchor, pause flags) persists even when no point is added.
 */
suspend fun TrackingViewModel.processLocation(loc: Location) {
        if (!uiState.value.isTracking) {
            AppLog.d("GPS_PROC", "SKIP: not tracking")
            return
        }

        // Marquer la reception d'un fix GPS
        lastFixAt = System.currentTimeMillis()
        // lastFixAt is published before the manual-pause check, so the UI sees fixes arriving even
        // while paused.
        _uiState.update { it.copy(lastFixAtMs = lastFixAt) }

        if (isManuallyPaused) {
            AppLog.d("GPS_PROC", "SKIP: manually paused")
            return
        }

        // Adaptive accuracy gate: before the first point, strict for the first 20s
        val accuracyGate = if (uiState.value.trackingPoints.isEmpty()) {
            // When trackingStartTime is null, elapsed is 0 and the strict 10 m gate applies.
            // Example: with no points yet, a 12 m fix at 10 s is dropped, while a 22 m fix at 30 s
            // passes the 25 m gate.
            val elapsed = System.currentTimeMillis() - (uiState.value.trackingStartTime ?: System.currentTimeMillis())
            when {
                elapsed < 20_000L -> 10f  // strict until locked onto satellites
                elapsed < 45_000L -> 25f  // relaxed
                else -> Float.MAX_VALUE   // accept anything
            }
        } else 25f

        // Fixes without an accuracy value are always dropped, even once the gate has become
        // Float.MAX_VALUE.
        if (!loc.hasAccuracy() || (accuracyGate != Float.MAX_VALUE && loc.accuracy > accuracyGate)) {
            AppLog.d("GPS_PROC", "SKIP: accuracy=${loc.accuracy} gate=$accuracyGate")
            return
        }

        // Anti-jump / suppression brutale du single-fix GPS.
        // Apres un Doze ou une coupure GPS, Android livre une premiere position
        // souvent bruitee ailleurs. On la buffere et on attend 3 mesures
        // coherentes avant d'accepter le relocalisement.
        val lastRaw = lastRawLocation
        // jumpDist is 0 for the very first raw fix, so that fix counts as consistent. The same
        // value later serves as the movement test and as the distance added for this point.
        val jumpDist = lastRaw?.distanceTo(loc)?.toDouble() ?: 0.0
        // A fix more than 50 m from the raw anchor is held back. lastRawLocation is not advanced,
        // so each following fix is compared against the same old position until a relocation is
        // accepted.
        if (jumpDist > 50.0) {
            val distFromJump = lastJumpLocation?.distanceTo(loc)?.toDouble()
            // Confirmation needs each new far fix to lie within 30 m of the previous far one.
            // Example: jump to A gives count 1, B 12 m from A gives 2, and C 8 m from B gives 3
            // and is accepted. A D 40 m from C would restart the count at 1.
            if (distFromJump != null && distFromJump < 30.0) {
                consecutiveJumps++
                lastJumpLocation = Location(loc)
                if (consecutiveJumps >= 3) {
                    AppLog.d("GPS_PROC", "JUMP ACCEPTED after $consecutiveJumps consistent points, relocating")
                    // Relocating resets the anchor and empties the smoothing buffer, so
                    // coordinates from the old area don't pull the averaged position back.
                    // jumpDist keeps its value over 50 m, so this fix counts as movement and adds
                    // that distance unless the gap below marks a coupure.
                    lastRawLocation = Location(loc)
                    lastPositions.clear()
                    consecutiveJumps = 0
                    lastJumpLocation = null
                    // On continue le traitement normal
                } else {
                    AppLog.d("GPS_PROC", "SKIP: jump dist=${"%.1f".format(jumpDist)}m (consistent #${consecutiveJumps})")
                    return
                }
            } else {
                // Premier saut isole : garder la position et attendre confirmation
                consecutiveJumps = 1
                lastJumpLocation = Location(loc)
                AppLog.d("GPS_PROC", "SKIP: jump dist=${"%.1f".format(jumpDist)}m")
                return
            }
        } else {
            // Point coherent : reset le compteur
            consecutiveJumps = 0
            lastJumpLocation = null
        }

        // Coupure de tracking : si l'ecart avec le dernier point brut est long (>
        // COUPURE_MAX_MS, typiquement un Doze ou un app kill/relance apres minutes/heures),
        // le deplacement accumule sur cet intervalle ne doit PAS etre compte dans le
        // total distance — sinon le "reprise apres interruption" cree des kilometres
        // fantomes.
        val gapMs = lastRaw?.let { loc.time - it.time } ?: 0L
        // The gap uses the fixes' own timestamps, measured from lastRaw as captured before any
        // relocation reset, so it spans from the last pre-jump fix.
        val isCoupure = gapMs > COUPURE_MAX_MS
        if (isCoupure) {
            AppLog.d("GPS_PROC", "COUPURE de ${gapMs / 1000} s : ${"%.0f".format(jumpDist)} m NON comptes (reprise apres interruption)")
        }

        // The anchor advances for every fix that reaches here, including stationary ones that
        // return below. jumpDist therefore measures fix-to-fix movement, not distance from the
        // last stored point.
        lastRawLocation = Location(loc)
        val prev = uiState.value.trackingPoints.lastOrNull()

        // Speed from GPS if available, else 0
        val speed = if (loc.hasSpeed()) loc.speed else 0f

        val isMoving = jumpDist >= movementThreshold
        if (isMoving) {
            lastMoveOverThresholdAt = null
            // Reprise automatique
            if (isPaused && !isManuallyPaused) {
                isPaused = false
                segmentor.startNewSegment()
                if (uiState.value.isLiveActive) startLiveTimer()
                AppLog.d("GPS_PROC", "AUTO-RESUME")
                // Le mouvement a repris : si on etait auto-pause, on est reparti
                _uiState.update { it.copy(isPaused = false, isAutoPaused = false) }
            }
        } else {
            // lastMoveOverThresholdAt marks when stillness began and is cleared by the next moving
            // fix. Example: with requiredPauseSec = 10 and the first still fix at time t, a still
            // fix at t + 10 s triggers the pause.
            if (lastMoveOverThresholdAt == null) lastMoveOverThresholdAt = System.currentTimeMillis()
            val stillDuration = System.currentTimeMillis() - lastMoveOverThresholdAt!!
            if (stillDuration >= requiredPauseSec * 1000L && !isPaused) {
                isPaused = true
                // Ending the segment and cancelling the live timer mirror what the resume branch
                // restarts.
                segmentor.endSegment()
                liveTimerJob?.cancel()
                AppLog.d("GPS_PROC", "AUTO-PAUSE triggered (still ${stillDuration}ms)")
                // Refletre cet etat dans l'UI : indicateur AUTO et pause des ticks
                _uiState.update { it.copy(isPaused = true, isAutoPaused = true) }
            }
        }

        // Stationary fixes stop here, after the anchor and pause state are updated but before
        // smoothing. They add no point and never enter lastPositions.
        if (!isMoving) {
            return
        }
        // From here on we have real movement. When coming out of an auto-pause, the
        // pause flag was already cleared above; we keep processing normally so this
        // first moving point increments distance.
        AppLog.d("GPS_PROC", "ACCEPTED dist=${"%.1f".format(jumpDist)}m total=${"%.1f".format(uiState.value.totalDistance + if (isCoupure) 0.0 else jumpDist)}m pts=${uiState.value.trackingPoints.size + 1}")

        // Adaptive smoothing: low-speed points get heavy smoothing to reduce
        // GPS wander during stops; at high speed raw points pass through.
        val smoothingWindow = when {
            // Thresholds are in m/s: below 3 m/s (about 10.8 km/h) the last 5 fixes are averaged,
            // below 10 m/s the last 3, and faster than that only the current fix.
            speed < 3f  -> 5   // slow: heavy smoothing
            speed < 10f -> 3   // medium: light smoothing
            else        -> 1   // fast: no smoothing
        }
        lastPositions.add(loc)
        // When speed rises the window shrinks at once, because extra entries are dropped from the
        // oldest end.
        while (lastPositions.size > smoothingWindow) lastPositions.removeFirst()

        val smoothLat  = lastPositions.map { it.latitude  }.average()
        val smoothLon  = lastPositions.map { it.longitude }.average()
        // The copy keeps the current fix's time, altitude, speed and bearing. Only latitude and
        // longitude are averaged.
        val smoothLoc  = Location(loc).apply { latitude = smoothLat; longitude = smoothLon }

        // Altitude: cached elevation, else previous point, else GPS altitude
        val altitude = elevationService.cache[String.format(Locale.US, "%.6f,%.6f", smoothLoc.latitude, smoothLoc.longitude)]
            ?: prev?.altitude
            ?: if (smoothLoc.hasAltitude()) smoothLoc.altitude else null

        // Bearing: from the previous point when moved enough, else GPS bearing or last smoothed one
        val prevLoc = prev?.toLocation()
        // A point-to-point bearing needs a previous stored point and at least 3 m of raw movement.
        // Otherwise the GPS bearing is used, then the last smoothed bearing, then 0.
        val bearing = when {
            prevLoc != null && jumpDist >= 3.0 -> prevLoc.bearingTo(smoothLoc).toDouble()
            !smoothLoc.hasBearing() -> smoothedBearingDeg ?: 0.0
            else -> smoothLoc.bearing.toDouble()
        }
        // Bearing smoothing, only updated while moving fast enough for a reliable heading
        val finalBearing = if (speed >= 1.2f) {
            val previousBearing = smoothedBearingDeg
            val smoothed = if (previousBearing != null) {
                // delta is the signed shortest turn. Example: previous 350 and new 10 give (10 −
                // 350 + 540) % 360 − 180 = 20, and the result is (350 + 4 + 360) % 360 = 354.
                var delta = (bearing - previousBearing + 540) % 360 - 180
                if (delta < -180) delta += 360
                (previousBearing + delta * 0.2 + 360) % 360
            } else bearing
            // smoothedBearingDeg is written only here, moving 20% of the way toward the new
            // bearing on each fast fix.
            smoothed.also { smoothedBearingDeg = it }
        } else smoothedBearingDeg

        // The point's totalDistance is computed the same way as the state update below, so its
        // running total matches the published one.
        val pt = smoothLoc.toTrackingPoint().copy(
            altitude = altitude,
            distance = jumpDist,
            speed = speed,
            heart_rate = bleManager.heartRate.value,
            cadence = bleManager.cadenceRpm.value,
            power = bleManager.powerWatts.value,
            total = uiState.value.totalDistance + if (isCoupure) 0.0 else jumpDist
        )

        // Gradient: rolling window over an adaptive distance span
        val gradient = gradientCalculator
        val gpsAltitude = if (loc.hasAltitude()) loc.altitude else null
        val horizontalAccuracy = if (loc.hasAccuracy()) loc.accuracy.toDouble() else Double.MAX_VALUE
        // Speed comes from the smoothed copy, which carries the fix's speed, and Location reports
        // 0 when no speed is set.
        val gradientSpeedMs = smoothLoc.speed.toDouble()
        // Gradient samples are taken only after the calculator has started and when horizontal
        // accuracy is under 20 m.
        if (gradient.isStarted && horizontalAccuracy < 20.0) {
            val sampleTime = System.currentTimeMillis()
            val baroAltitude = gradient.baroAltitude
            // Barometric altitude when available, else exponentially smoothed GPS altitude
            val sampleAltitude: Double? = if (gradient.hasBarometer && baroAltitude != null) {
                baroAltitude
            } else if (gpsAltitude == null) {
                null
            } else {
                // GPS altitude is smoothed exponentially with factor 0.2. Example: previous 100 m
                // and new 110 m give 102 m.
                val previousAltitude = gradient.smoothedGpsAltitude
                val smoothedAltitude = if (previousAltitude == null) gpsAltitude
                    else previousAltitude + (gpsAltitude - previousAltitude) * 0.2
                gradient.smoothedGpsAltitude = smoothedAltitude
                smoothedAltitude
            }
            if (sampleAltitude != null) {
                // cumulativeDistance advances only on fixes that yield an altitude sample, so
                // buffer distances stay aligned with the samples.
                gradient.cumulativeDistance += jumpDist
                gradient.lastSpeedMs = gradientSpeedMs
                // Below ~2 km/h the reading freezes after 5s; moving again restarts the window
                if (gradientSpeedMs < 0.556) {
                    if (gradient.frozenSinceMs == null) gradient.frozenSinceMs = sampleTime
                } else {
                    if (gradient.frozenSinceMs != null) gradient.buffer.clear()
                    gradient.frozenSinceMs = null
                }
                val frozenSince = gradient.frozenSinceMs
                // The reading counts as frozen only after more than 5000 ms below the threshold.
                // During the first 5 s it still updates.
                gradient.isFrozen = frozenSince != null && sampleTime - frozenSince > 5000L
                gradient.buffer.addLast(Sample(sampleAltitude, gradient.cumulativeDistance, sampleTime))
                // Window length grows with speed: 15 m below 15 km/h, 30 m below 30 km/h, else 50 m
                val speedKmh = gradient.lastSpeedMs * 3.6
                val windowM = when {
                    speedKmh < 15.0 -> 15.0
                    speedKmh < 30.0 -> 30.0
                    else -> 50.0
                }
                val windowStart = gradient.cumulativeDistance - windowM
                // At least two samples are always kept, so a span exists even when the oldest
                // sample lies far behind the window.
                while (gradient.buffer.size > 2 && gradient.buffer.first().cumulativeDistance < windowStart) {
                    gradient.buffer.removeFirst()
                }
                if (gradient.isFrozen) {
                    gradient._reading.value = gradient.formatReading(gradient.lastGradient)
                } else {
                    val first = gradient.buffer.first()
                    val last = gradient.buffer.last()
                    val span = last.cumulativeDistance - first.cumulativeDistance
                    // A grade is published only when the buffer spans at least 75% of the window,
                    // for example 11.25 m for the 15 m window. Otherwise the previous reading
                    // stays.
                    if (span >= windowM * 0.75) {
                        // Example: a 20 m span with a 1.2 m rise gives 6%.
                        var grade = (last.altitude - first.altitude) / span * 100.0
                        // Fast descents are damped against the previous value
                        if (grade < -3.0 && gradient.lastSpeedMs > 8.0) {
                            // Damping applies only to descents steeper than −3% above 8 m/s (28.8
                            // km/h). Example: previous −4 and new −10 give −4 + (−6 × 0.6) = −7.6.
                            grade = gradient.smoothedGradient + (grade - gradient.smoothedGradient) * 0.6
                        }
                        gradient.smoothedGradient = grade
                        gradient.lastGradient = grade
                        gradient._reading.value = gradient.formatReading(grade)
                    }
                }
            }
        }

        // Update barometer with GPS altitude
        if (loc.hasAltitude()) {
            // The barometer gets every moving fix's GPS altitude, whether or not a gradient sample
            // was taken.
            BarometerManager.getInstance(application).updateGpsAltitude(loc.altitude.toDouble())
        }

        // Route navigation: nearest route point, next maneuver and off-route state
        val nav = routeNavManager
        if (nav.routeLats.isNotEmpty()) {
            val lat = pt.lat
            val lng = pt.lng
            // Coarse pass over at most ~500 points, then a fine pass around the best one
            val stride = maxOf(1, nav.routeLats.size / 500)
            var nearestIndex = 0
            var distanceToRoute = Double.MAX_VALUE
            for (i in 0 until nav.routeLats.size step stride) {
                val dist = haversineMeters(lat, lng, nav.routeLats[i], nav.routeLons[i])
                if (dist < distanceToRoute) {
                    nearestIndex = i
                    distanceToRoute = dist
                }
            }
            // The fine pass can only improve on the coarse result, and the clamps keep indices in
            // range at both ends of the route.
            for (i in maxOf(0, nearestIndex - stride)..minOf(nav.routeLats.size - 1, nearestIndex + stride)) {
                val dist = haversineMeters(lat, lng, nav.routeLats[i], nav.routeLons[i])
                if (dist < distanceToRoute) {
                    nearestIndex = i
                    distanceToRoute = dist
                }
            }
            // Progress is the cumulative length at the nearest vertex, and a missing entry falls
            // back to 0.
            val distanceAlong = nav.routeCumulDist.getOrNull(nearestIndex) ?: 0.0
            // The next maneuver is the first one in list order that lies beyond current progress.
            // When none remains, distanceToManeuver is 0.
            val nextManeuver = nav.maneuvers.firstOrNull { it.distanceFromStart > distanceAlong }
            val distanceToManeuver = nextManeuver?.let { it.distanceFromStart - distanceAlong } ?: 0.0

            // Movement bearing from the previous position, once moved at least 5 m
            val prevLat = nav.prevLat
            val prevLon = nav.prevLon
            // prevLat and prevLon are replaced on every fix even when under 5 m, so the bearing
            // needs 5 m between consecutive processed fixes.
            if (prevLat != null && prevLon != null && haversineMeters(prevLat, prevLon, lat, lng) >= 5.0) {
                nav.movementBearing = RouteNavigationManager.bearingDeg(prevLat, prevLon, lat, lng)
            }
            nav.prevLat = lat
            nav.prevLon = lng

            // Hysteresis: off route beyond 50 m, back on route under 30 m
            val wasOffRoute = nav._state.value.isOffRoute
            // Example: at 40 m, an on-route state stays on route and an off-route state stays off.
            // Only going past 50 m or dropping under 30 m changes the state.
            val isOffRoute = if (wasOffRoute) distanceToRoute >= 30.0 else distanceToRoute > 50.0
            val hint = if (isOffRoute && distanceToRoute <= 150.0) {
                val toRoute = RouteNavigationManager.bearingDeg(
                    lat, lng, nav.routeLats[nearestIndex], nav.routeLons[nearestIndex]
                )
                val movement = nav.movementBearing
                if (movement != null) {
                    val diff = abs(movement - toRoute) % 360.0
                    // The angle is folded to 0..180. Over 110 means the movement points away from
                    // the nearest route vertex, so a U-turn is hinted. Beyond 150 m no hint is
                    // given.
                    if ((if (diff > 180.0) 360.0 - diff else diff) > 110.0) OffRouteHint.UTURN else OffRouteHint.REJOIN
                } else OffRouteHint.REJOIN
            } else null
            nav._state.value = nav._state.value.copy(
                currentManeuver = nextManeuver,
                distanceToManeuver = distanceToManeuver,
                distanceCovered = distanceAlong,
                isOffRoute = isOffRoute,
                distanceToRoute = distanceToRoute,
                offRouteHint = hint
            )
        }

        // Off route beyond 150 m: trigger a reroute, throttled and capped
        val navState = routeNavManager._state.value
        // This reads the state just written, so a fix that newly goes more than 150 m off route
        // can reroute at once. It is still subject to the in-progress flag, the consecutive cap
        // and the throttle interval.
        if (navState.isOffRoute && !navState.isRerouting &&
            navState.distanceToRoute > 150.0 &&
            routeNavManager.consecutiveReroutes < routeNavManager.maxConsecutiveReroutes &&
            System.currentTimeMillis() - routeNavManager.lastRerouteTime >= routeNavManager.rerouteThrottleMs
        ) {
            // markRerouteStart runs before triggerReroute inside the launched coroutine, so both
            // happen after this function returns.
            viewModelScope.launch {
                routeNavManager.markRerouteStart()
                routeNavManager.triggerReroute(null, pt.lat, pt.lng)
                AppLog.d("FAACounter", "Hors route détecté — re-route déclenché")
            }
        }

        _uiState.update {
            // When the list was empty, trackingStartTime is replaced by the first stored point's
            // time. Elevation gain is recomputed over the whole list on every point.
            val updated = it.trackingPoints + pt
            it.copy(
                trackingPoints = updated,
                totalDistance  = it.totalDistance + if (isCoupure) 0.0 else jumpDist,
                elevationGain = computeElevationGain(updated),
                trackingStartTime = if (it.trackingPoints.isEmpty()) pt.time else it.trackingStartTime,
                isMoving = isMoving,
                headingDeg = finalBearing
            )
        }
        // The segmentor receives the same point after the UI state, stamped with wall-clock time
        // rather than the fix time.
        segmentor.addPoint(pt, System.currentTimeMillis())

        // Periodic save: every 10 accepted points, at most once every 10s
        acceptedPointsSinceLastSave++
        val nowMs = System.currentTimeMillis()
        // Both conditions must hold: at least 10 accepted points and 10 s since the last save. The
        // counter keeps growing past 10 until enough time has passed.
        if (acceptedPointsSinceLastSave >= 10 && nowMs - lastPointsSaveMs >= 10_000) {
            acceptedPointsSinceLastSave = 0; lastPointsSaveMs = nowMs
            viewModelScope.launch { savePointsToDisk() }
        }
        // Always save the folder structure
        viewModelScope.launch { saveFolderStructure() }

        // Spike removal on the structured segments every 10 points
        if (uiState.value.trackingPoints.size % 10 == 0) {
            // The size is checked after this point was appended, so the cleanup runs on every 10th
            // stored point. Each segment first drops points whose step distance is under 1 m, with
            // null counted as 0.
            val cleaned = segmentor.getStructuredCoursePoints()
                .map { seg -> seg.filter { (it.distance ?: 0.0) >= 1.0 } }
                .map { seg ->
                    ArrayList(seg).let { filtered ->
                        // Spike removal: discard any point whose altitude is 20m or more
                        // away from the mean of its neighbors
                        val clean = ArrayList<TrackingPoint>()
                        for (i in filtered.indices) {
                            // The first and last points always stay because they lack two
                            // neighbours. Points with any missing altitude are also kept.
                            if (i == 0 || i == filtered.size - 1) { clean.add(filtered[i]); continue }
                            val prev = filtered[i - 1]; val next = filtered[i + 1]
                            val cur  = filtered[i]
                            if (prev.altitude == null || next.altitude == null || cur.altitude == null) {
                                clean.add(cur); continue
                            }
                            // The comparison uses the unfiltered neighbours. Example: altitudes
                            // 100, 130 and 102 give a midpoint of 101 and an error of 29, so the
                            // middle point is dropped.
                            val interpAlt = (prev.altitude!! + next.altitude!!) / 2.0
                            val altErr    = abs(cur.altitude!! - interpAlt)
                            if (altErr < 20.0) clean.add(cur)   // 20m tolerance
                        }
                        // Slope cap: discard points whose altitude change is 3x the distance or more
                        val maxSpeedMs = 3.0
                        val speedClean = ArrayList<TrackingPoint>()
                        for (i in clean.indices) {
                            if (i == 0) { speedClean.add(clean[i]); continue }
                            val prev  = clean[i - 1]
                            val cur   = clean[i]
                            val dist  = cur.distance ?: 0.0
                            if (dist <= 0.0) { speedClean.add(cur); continue }
                            val curAlt = cur.altitude ?: 0.0
                            val prevAlt = prev.altitude ?: 0.0
                            // speedMs is the altitude change divided by the current point's own
                            // step distance, measured against the previous kept point, with a
                            // missing altitude counted as 0. Example: a 4 m rise over 1 m gives 4,
                            // which is dropped.
                            val speedMs = abs(curAlt - prevAlt) / dist
                            if (speedMs < maxSpeedMs) speedClean.add(cur)
                        }
                        speedClean
                    }
                }
        }
    }
