package com.example.isomaps.ui.screens

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.MutableState
import androidx.core.os.BundleCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.isomaps.viewmodel.WeatherViewModel
import kotlin.jvm.internal.Ref

// Fused lifecycle observers; classId selects the body.
class MeteoScreenKtLifecycleObserver(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val classId: Int
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (classId) {
            0 -> {
                val skipFirst = first as Ref.BooleanRef
                val wvModel = second as WeatherViewModel
                val lat = third as MutableState<*>
                val lon = fourth as MutableState<*>
                // The first ON_RESUME after registration only clears skipFirst. Every later resume
                // refetches for the current lat and lon, which must hold numbers or the casts
                // throw.
                if (event == Lifecycle.Event.ON_RESUME) {
                    if (skipFirst.element) {
                        skipFirst.element = false
                    } else {
                        wvModel.fetchWeather((lat.value as Number).toDouble(), (lon.value as Number).toDouble())
                    }
                }
            }
            else -> {
                val `this$registerForActivityResult` = first as ActivityResultRegistry
                val registeredActivityResultCallbacks = `this$registerForActivityResult`.keyToCallback
                val key = second as String
                val currentCallback = third as ActivityResultCallback<Any?>
                val currentContract = fourth as ActivityResultContract<*, *>
                // The callback is registered before stored results are delivered. Parsed results
                // are handed over first, then raw results are run through the contract, and each
                // is removed so it is delivered only once.
                if (Lifecycle.Event.ON_START == event) {
                    val pendingResults = `this$registerForActivityResult`.pendingResults
                    val parsedPendingResults = `this$registerForActivityResult`.parsedPendingResults
                    registeredActivityResultCallbacks.put(key, ActivityResultRegistry.CallbackAndContract(currentContract, currentCallback))
                    if (parsedPendingResults.containsKey(key)) {
                        val parsedResult = parsedPendingResults.get(key)
                        parsedPendingResults.remove(key)
                        currentCallback.onActivityResult(parsedResult)
                    }
                    val pendingResult = BundleCompat.getParcelable(key, pendingResults) as ActivityResult?
                    if (pendingResult != null) {
                        pendingResults.remove(key)
                        val resultCode = pendingResult.resultCode
                        currentCallback.onActivityResult(currentContract.parseResult(pendingResult.data, resultCode))
                    }
                } else if (Lifecycle.Event.ON_STOP == event) {
                    // On stop only the callback is dropped and the key stays registered. A result
                    // arriving while stopped is kept as pending for the next ON_START.
                    registeredActivityResultCallbacks.remove(key)
                } else if (Lifecycle.Event.ON_DESTROY == event) {
                    // Only destroy releases the key itself.
                    `this$registerForActivityResult`.`unregister$activity_release`(key)
                }
            }
        }
    }
}
