/*
 * STAND-IN (test scope): the confirm route of a proposed personal segment (the segments pick sheet,
 * `2.1/segments/{id}/activate`, ApiService.confirmSegmentSlots): a paid account's own segment
 * (table "segments") becomes "active" and is answered under "data"; unpaid accounts get 403
 * premium_required, another account's segment 403. The other segments routes are in StandInRecord.kt.
 */
package stubs.backend

internal fun BackendStandIn.segmentRoutes() {
    api("POST", "2.1/segments/{id}/activate") { req ->
        if (!isPaid(req.me)) refuse(403, "This feature requires a premium subscription.", "premium_required")
        val s = ownedOr403(t("segments").find(req.pi("id")), req)
        s["status"] = j("active")
        ok("data" to pub(s))
    }
}
