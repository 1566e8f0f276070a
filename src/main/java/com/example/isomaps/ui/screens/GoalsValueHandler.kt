/*
 * Casts an untyped value according to kind and forwards it to onResult, cleaning text on the way.
 * Kind 0 keeps a decimal number string, kind 5 keeps digits only, and kind 2 turns an Outing into
 * a CommunityOuting. The remaining kinds pass an Int or Conversation through unchanged. Every cast
 * uses as, so a value of another type, or null, throws instead of reaching onResult.
 */
package com.example.isomaps.ui.screens

class GoalsValueHandler(
    private val onResult: (Any?) -> Unit,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val raw = value as String
                // Keeps digits and only the first decimal point
                val sanitized = raw.filter { it.isDigit() || it == '.' }
                val firstDot = sanitized.indexOf('.')
                // For "1a2.3.4" the filter gives "12.3.4", firstDot is 2, intPart is "12." and
                // fracPart is "34", so "12.34" results; a leading dot stays, so ".5" passes as
                // ".5".
                val result = if (firstDot < 0) sanitized else {
                    val intPart = sanitized.substring(0, firstDot + 1)
                    val fracPart = sanitized.substring(firstDot + 1).replace(".", "")
                    intPart + fracPart
                }
                onResult(result)
            }
            1 -> {
                val value = value as Int
                onResult(value)
            }
            2 -> {
                val uouting = value as com.example.isomaps.model.Outing
                // Only these five fields are copied, so any other data the Outing holds is not
                // carried into the CommunityOuting.
                onResult(com.example.isomaps.model.CommunityOuting(
                    id = uouting.id,
                    title = uouting.title,
                    date = uouting.date,
                    meeting_point = uouting.meeting_point,
                    participants_count = uouting.participants_count
                ))
            }
            3 -> {
                val circleId = value as Int
                onResult(circleId)
            }
            4 -> {
                val circleId = value as Int
                onResult(circleId)
            }
            5 -> {
                val raw = value as String
                // For example, "(555) 12-3" becomes "555123"; signs and decimal points are dropped
                // as well.
                val digitsOnly = raw.filter { it.isDigit() }
                onResult(digitsOnly)
            }
            6 -> {
                val newGroup = value as com.example.isomaps.model.Conversation
                onResult(newGroup)
            }
            else -> {
                val duration = value as com.example.isomaps.model.Conversation
                onResult(duration)
            }
        }
    }
}
