/*
 * Maps one input to one output according to the kind fixed at construction. Key kinds return the
 * id of a friend, invite or chat friend. Numeric kinds scale a Double or Float by a fixed factor,
 * two kinds test a zoom against a limit, and the rest return Unit or set a graphics-layer
 * property. The input is cast to the type the kind expects, so a wrong input type throws
 * ClassCastException. The result type also changes with the kind, so callers must know which kind
 * they hold before casting the result.
 */
package com.example.isomaps.ui.screens

// Shared Function1 bodies; the kind passed at construction picks the one that runs.
class MapScreenKtExternalSyntheticLambda15(val kind: Int) : kotlin.Function1<Any, Any> {
    override fun invoke(input: Any): Any {
        // Kinds 0 through 28 each have their own branch. Every other value, including negative
        // ones, falls into the final branch, which treats the input as a ChatFriend.
        return when (kind) {
            0 -> run {
                kotlin.Unit
            }
            1 -> run {
                // Kinds 1 to 6 return only the id of the element, so two elements with the same id
                // give the same value. Kinds 4 and 5 read a UserInvite; the others read a
                // FriendUser.
                val it = input as com.example.isomaps.model.FriendUser
                it.id
            }
            2 -> run {
                val it = input as com.example.isomaps.model.FriendUser
                it.id
            }
            3 -> run {
                val it = input as com.example.isomaps.model.FriendUser
                it.id
            }
            4 -> run {
                val it = input as com.example.isomaps.model.UserInvite
                it.id
            }
            5 -> run {
                val it = input as com.example.isomaps.model.UserInvite
                it.id
            }
            6 -> run {
                val it = input as com.example.isomaps.model.FriendUser
                it.id
            }
            7 -> run {
                val k = input as kotlin.Double
                // Multiplies by 0.621371, so 10.0 becomes 6.21371. Kind 9 divides by the same
                // factor, so it undoes kind 7 up to rounding.
                k * 0.621371
            }
            8 -> run {
                val it = input as kotlin.Double
                it
            }
            9 -> run {
                val mi = input as kotlin.Double
                mi / 0.621371
            }
            10 -> run {
                val it = input as kotlin.Float
                it
            }
            11 -> run {
                val mph = input as kotlin.Float
                // Float counterpart of kinds 7 and 9: kind 14 multiplies by 0.621371f and kind 11
                // divides by it, so 6.21371f through kind 11 gives about 10f.
                mph / 0.621371f
            }
            12 -> run {
                val mps = input as kotlin.Float
                // Kinds 12 and 13 scale by 3.28084f in opposite directions, so 10f through kind 12
                // gives 32.8084f and kind 13 brings it back.
                mps * 3.28084f
            }
            13 -> run {
                val fps = input as kotlin.Float
                fps / 3.28084f
            }
            14 -> run {
                val kmh = input as kotlin.Float
                kmh * 0.621371f
            }
            15 -> run {
                val mps = input as kotlin.Float
                // Scales by 60, so 2.5f becomes 150f.
                mps * 60f
            }
            16 -> run {
                val it = input as androidx.compose.ui.graphics.GraphicsLayerScope
                // Sets a Z rotation of -90 degrees on the layer and returns Unit. The input must
                // be a GraphicsLayerScope.
                it.rotationZ = -90f
                kotlin.Unit
            }
            17 -> run {
                val zoom = input as kotlin.Double
                // Kinds 17 and 19 step a zoom up by 1.0 or 0.5. Kinds 18 and 20 return Booleans:
                // 40.0 passes kind 18 and 18.0 passes kind 20, while 40.5 and 18.5 fail.
                zoom + 1.0
            }
            18 -> run {
                val it = input as kotlin.Double
                it <= 40.0
            }
            19 -> run {
                val it = input as kotlin.Double
                it + 0.5
            }
            20 -> run {
                val it = input as kotlin.Double
                it <= 18.0
            }
            21 -> run {
                val it = input as com.example.isomaps.model.Layer
                // Takes the first non-null of url, slug and name, and falls back to an empty
                // string when all three are null. Kind 22 gives the same result.
                it.url ?: it.slug ?: it.name ?: ""
            }
            22 -> run {
                val it = input as com.example.isomaps.model.Layer
                it.url ?: it.slug ?: it.name ?: ""
            }
            23 -> run {
                kotlin.Unit
            }
            24 -> run {
                kotlin.Unit
            }
            25 -> run {
                val it = input as com.example.isomaps.widget.model.FavoriteCity
                // Kinds 25 and 26 each read one coordinate, latitude and then longitude.
                it.lat
            }
            26 -> run {
                val it = input as com.example.isomaps.widget.model.FavoriteCity
                it.lon
            }
            27 -> run {
                val segment = input as com.example.isomaps.model.PersonalSegment
                "a-${segment.id}"
            }
            28 -> run {
                // The a- and p- prefixes keep the strings of kinds 27 and 28 apart, so segment id
                // 7 gives a-7 or p-7 rather than one shared value.
                val segment = input as com.example.isomaps.model.PersonalSegment
                "p-${segment.id}"
            }
            else -> run {
                val it = input as com.example.isomaps.model.ChatFriend
                it.id
            }
        }
    }
}
