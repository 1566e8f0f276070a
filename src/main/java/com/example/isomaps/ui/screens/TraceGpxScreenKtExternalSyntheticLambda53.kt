package com.example.isomaps.ui.screens

/* Selects the "garmin" or "suunto" format, then runs the follow-up callback. */
class TraceGpxScreenKtExternalSyntheticLambda53(val onFormat: (String) -> Unit, val onDone: () -> Unit, val variant: Int) : () -> Unit {
    override fun invoke() {
        // Any variant other than 0 selects "suunto"; onFormat always runs before onDone.
        when (variant) {
            0 -> {
                onFormat("garmin")
                onDone()
            }
            else -> {
                onFormat("suunto")
                onDone()
            }
        }
    }
}
