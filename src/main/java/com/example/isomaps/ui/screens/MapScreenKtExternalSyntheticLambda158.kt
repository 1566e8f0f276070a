package com.example.isomaps.ui.screens

import com.google.android.gms.tasks.OnSuccessListener

// Forwards a task result to the wrapped callback.
class MapScreenKtExternalSyntheticLambda158(
    val function: kotlin.Function1<Any?, Any?>,
    val kind: Int,
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        // The callback's return value is discarded, and kind plays no part.
        function.invoke(result)
    }
}
