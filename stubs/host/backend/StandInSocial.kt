/*
 * STAND-IN (test scope): social routes of the backend stand-in (see BackendStandIn.kt), not the
 * real server: the referral programme (my code, rewards, apply a friend's code, payout IBAN; the
 * same code finds its user as a friend code) and
 * an outing's carpool (drivers and passengers from what the participants posted when joining or
 * offering seats, ride requests with accept / decline / cancel) and an outing's weather on its
 * day (from the forecast places that the weather stand-in keeps). All answer from stored state.
 */
package stubs.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

internal fun BackendStandIn.socialRoutes() {
    referral()
    outingCarpool()
    outingWeather()
}

// The forecast of the place of "weather_places" (StandInWeather.kt) nearest the meeting point, on
// the outing's day (the per-day lists run from today); no place near, or a day past the lists,
// gives data null, as a forecast that does not reach the outing yet.
private fun BackendStandIn.outingWeather() {
    api("GET", "outings/{id}/weather") { req ->
        val o = t("outings").find(req.pi("id"))
        val lat = o.d("meeting_lat"); val lng = o.d("meeting_lng")
        val date = o.s("date")?.take(10)
        val p = if (lat == null || lng == null) null else t("weather_places").all()
            .filter { Math.abs(it.d("lat")!! - lat) < 0.05 && Math.abs(it.d("lon")!! - lng) < 0.05 }
            .minByOrNull { Math.abs(it.d("lat")!! - lat) + Math.abs(it.d("lon")!! - lng) }
        val day = date?.let { runCatching { java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(java.time.ZoneOffset.UTC), java.time.LocalDate.parse(it)).toInt() }.getOrNull() }
        fun at(k: String) = p?.arr(k)?.getOrNull(day ?: -1)?.let { (it as? kotlinx.serialization.json.JsonPrimitive)?.content?.toDoubleOrNull() }
        val tMax = at("t_max")
        // The app's answer type needs the data key, null included (ok() leaves nulls out).
        if (p == null || tMax == null) return@api Res(200, """{"data":null}""".toByteArray())
        ok("data" to obj("date" to date, "temperature_min" to at("t_min"), "temperature_max" to tMax, "precipitation_sum" to at("precipitation"),
            "wind_speed_max" to at("wind"), "weather_code" to (p.ints("pictocodes").getOrNull(day!!) ?: p.i("pictocode")), "description" to p.s("name")))
    }
}

private fun BackendStandIn.referral() {
    // A user's code is derived from the account; the referral record holds the referrer, the
    // referees and the IBAN.
    fun code(uid: Int) = "ISO" + uid.toString().padStart(4, '0')
    fun rec(uid: Int): Rec = t("referral").where { it.i("user_id") == uid }.firstOrNull() ?: t("referral").insert(mapOf("user_id" to j(uid)))
    val reward = 500
    fun euros(cents: Int) = String.format(java.util.Locale.ROOT, "%.2f €", cents / 100.0)
    api("GET", "referral/info") { req ->
        val r = rec(req.uid)
        val count = r.ints("_referees").size
        ok("referral_code" to code(req.uid), "referrer" to r.i("referrer_id")?.let { users[it] }?.let { displayName(it) },
            "referral_count" to count, "referral_balance" to count * reward / 100.0, "referral_balance_formatted" to euros(count * reward),
            "reward_amount" to reward, "payout_threshold" to 2500, "referee_discount_amount" to 1000)
    }
    // The friend code of the QR sheet and of "Send invitation" is the same code: it names its
    // user, whether already a friend and whether an invitation is pending between the two.
    api("GET", "users/by-code/{code}") { req ->
        val typed = req.p("code").trim().uppercase()
        val u = users.where { code(it.i("id")!!) == typed }.firstOrNull() ?: return@api fail(404, "User not found.")
        val other = u.i("id")!!
        val pending = t("invites").where { i -> i.s("status") == "pending" &&
            ((i.i("inviter_id") == req.uid && i.i("invitee_id") == other) || (i.i("inviter_id") == other && i.i("invitee_id") == req.uid)) }.isNotEmpty()
        ok("user" to card(u), "is_friend" to (other in friendsOf(req.uid)), "invite_pending" to pending)
    }
    api("GET", "referral/referrals") { req ->
        val ids = rec(req.uid).ints("_referees")
        ok("referral_count" to ids.size, "referrals" to ids.mapNotNull { users[it] }.map { obj("id" to it.i("id"), "name" to displayName(it)) })
    }
    // A code is applied once, never one's own; an unknown code is refused in the body.
    api("POST", "referral/apply-user") { req ->
        val typed = req.json.s("code")?.trim()?.uppercase().orEmpty()
        val me = rec(req.uid)
        if (me.i("referrer_id") != null) return@api ok("success" to false, "message" to "A referral code was already applied.")
        val referrer = users.where { code(it.i("id")!!) == typed }.firstOrNull()
            ?: return@api ok("success" to false, "message" to "Invalid referral code.")
        if (referrer.i("id") == req.uid) return@api ok("success" to false, "message" to "You cannot use your own code.")
        me["referrer_id"] = j(referrer.i("id"))
        val theirs = rec(referrer.i("id")!!)
        theirs["_referees"] = j(theirs.ints("_referees") + req.uid)
        ok("success" to true, "message" to "Referral code applied.")
    }
    fun masked(iban: String?) = iban?.let { it.take(4) + " **** **** " + it.takeLast(4) }
    api("GET", "referral/iban") { req ->
        val r = rec(req.uid)
        ok("iban_masked" to masked(r.s("iban")), "holder_name" to r.s("holder_name"), "has_iban" to (r.s("iban") != null))
    }
    api("POST", "referral/iban") { req ->
        val iban = req.json.s("iban")?.replace(" ", "")?.uppercase().orEmpty()
        val holder = req.json.s("holder_name")?.trim().orEmpty()
        if (!Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}").matches(iban)) return@api fail(422, "The iban is invalid.")
        if (holder.isEmpty()) return@api fail(422, "The holder name field is required.")
        val r = rec(req.uid)
        r["iban"] = j(iban); r["holder_name"] = j(holder)
        ok("message" to "IBAN saved.", "iban_masked" to masked(iban), "holder_name" to holder)
    }
}

private fun BackendStandIn.outingCarpool() {
    val outs = t("outings")
    val requests = t("carpool_requests")
    fun parts(o: Rec) = o.arr("_participants").map { it as JsonObject }
    fun outing(req: Req): Rec = outs.find(req.pi("id"))
    // The drivers are the participants who said they have a car, with their seats less the
    // accepted requests; the passengers are the other participants.
    fun view(o: Rec, uid: Int): JsonObject {
        val oid = o.i("id")!!
        val mine = requests.where { it.i("outing_id") == oid }
        val drivers = parts(o).filter { it.b("has_car") == true }.mapNotNull { p ->
            val u = users[p.i("user_id")!!] ?: return@mapNotNull null
            val seats = p.i("car_seats") ?: 0
            val taken = mine.count { it.i("driver_id") == u.i("id") && it.s("status") == "accepted" }
            obj("id" to u.i("id"), "name" to displayName(u), "avatar_url" to u.s("avatar_url"), "car_seats" to seats, "seats_taken" to taken,
                "seats_available" to (seats - taken).coerceAtLeast(0), "departure_city" to p.s("departure_city"),
                "my_request_status" to mine.firstOrNull { it.i("driver_id") == u.i("id") && it.i("passenger_id") == uid }?.s("status"))
        }
        val passengers = parts(o).filter { it.b("has_car") != true }.mapNotNull { p ->
            users[p.i("user_id")!!]?.let { u -> obj("id" to u.i("id"), "name" to displayName(u), "departure_city" to p.s("departure_city")) }
        }
        val total = drivers.sumOf { it.i("car_seats") ?: 0 }
        val available = drivers.sumOf { it.i("seats_available") ?: 0 }
        return obj("drivers" to drivers, "passengers" to passengers, "nearby_drivers" to JsonArray(emptyList()),
            "my_requests" to mine.filter { it.i("passenger_id") == uid && it.s("status") != "cancelled" }.map { r ->
                obj("id" to r.i("id"), "driver_id" to r.i("driver_id"), "driver_name" to users[r.i("driver_id")!!]?.let { displayName(it) }, "status" to r.s("status"))
            },
            "pending_for_me" to mine.filter { it.i("driver_id") == uid && it.s("status") == "pending" }.map { r ->
                obj("id" to r.i("id"), "passenger_id" to r.i("passenger_id"), "passenger_name" to users[r.i("passenger_id")!!]?.let { displayName(it) }, "message" to r.s("message"))
            },
            "total_seats" to total, "seats_available" to available, "seats_needed" to (passengers.size - available).coerceAtLeast(0))
    }
    api("GET", "outings/{id}/carpool") { req ->
        val o = outing(req)
        if (o.b("carpool_enabled") != true) return@api fail(403, "Carpooling is not enabled for this outing.")
        ok("data" to view(o, req.uid))
    }
    // My offer: whether I drive, my seats and departure, kept on my participation.
    api("PUT", "outings/{id}/carpool/me") { req ->
        val o = outing(req)
        val ps = parts(o)
        val me = ps.firstOrNull { it.i("user_id") == req.uid } ?: return@api fail(403, "Join the outing first.")
        val b = req.json
        val updated = JsonObject(me + listOfNotNull("has_car" to b["has_car"], "car_seats" to b["car_seats"], "departure_city" to b["departure_city"],
            "goes_direct" to b["goes_direct"]).filter { it.second != null }.associate { it.first to it.second!! })
        o["_participants"] = JsonArray(ps.map { if (it.i("user_id") == req.uid) updated else it })
        ok("data" to view(o, req.uid), "message" to "Carpool saved.")
    }
    api("POST", "outings/{id}/carpool/request") { req ->
        val o = outing(req)
        val driver = req.json.i("driver_id") ?: return@api fail(422, "The driver id field is required.")
        if (parts(o).none { it.i("user_id") == driver && it.b("has_car") == true }) return@api fail(422, "This participant offers no seats.")
        if (parts(o).none { it.i("user_id") == req.uid }) return@api fail(403, "Join the outing first.")
        val r = requests.insert(mapOf("outing_id" to j(o.i("id")), "driver_id" to j(driver), "passenger_id" to j(req.uid),
            "status" to j("pending"), "message" to j(req.json.s("message"))))
        notify(driver, "carpool_request", mapOf("outing_id" to o.i("id"), "from" to displayName(req.me)))
        ok("message" to "Request sent.", "request_id" to r.i("id"))
    }
    fun answer(req: Req, status: String, byDriver: Boolean): Res {
        val r = requests.find(req.pi("requestId"))
        val who = if (byDriver) r.i("driver_id") else r.i("passenger_id")
        if (who != req.uid || r.i("outing_id") != req.pi("id")) return fail(403, "This action is unauthorized.")
        r["status"] = j(status)
        return ok("message" to "Request $status.", "request_id" to r.i("id"))
    }
    api("POST", "outings/{id}/carpool/requests/{requestId}/accept") { req -> answer(req, "accepted", true) }
    api("POST", "outings/{id}/carpool/requests/{requestId}/decline") { req -> answer(req, "declined", true) }
    api("DELETE", "outings/{id}/carpool/requests/{requestId}") { req -> answer(req, "cancelled", false) }
}
