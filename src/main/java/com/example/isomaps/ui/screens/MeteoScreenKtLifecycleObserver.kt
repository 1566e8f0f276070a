/*
 * Two lifecycle observers share one class, picking their behavior by classId and casting the four
 * untyped constructor slots to match. Class 0 refreshes the weather on resume, skipping only the
 * first resume. Any other class keeps an activity result callback registered under its key while
 * the owner is started: it registers and flushes pending results on start, drops the callback on
 * stop and unregisters the key on destroy, reaching the registry's private maps and method through
 * reflection.
 */
package com.example.isomaps.ui.screens

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.MutableState
import android.os.Bundle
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
                if (event == Lifecycle.Event.ON_RESUME) {
                    // The first ON_RESUME only clears the flag; each later one refetches with lat
                    // and lon read at that moment, and a null value there fails the Number cast.
                    if (skipFirst.element) {
                        skipFirst.element = false
                    } else {
                        wvModel.fetchWeather((lat.value as Number).toDouble(), (lon.value as Number).toDouble())
                    }
                }
            }
            else -> {
                val `this$registerForActivityResult` = first as ActivityResultRegistry
                val registeredActivityResultCallbacks = `this$registerForActivityResult`.privateField("keyToCallback") as MutableMap<String, Any?>
                val key = second as String
                val currentCallback = third as ActivityResultCallback<Any?>
                val currentContract = fourth as ActivityResultContract<*, *>
                if (Lifecycle.Event.ON_START == event) {
                    val pendingResults = `this$registerForActivityResult`.privateField("pendingResults") as Bundle
                    val parsedPendingResults = `this$registerForActivityResult`.privateField("parsedPendingResults") as MutableMap<String, Any?>
                    // The callback is put back before any delivery, and each pending entry is
                    // removed before its callback runs, so a result goes out once; parsed results
                    // are passed unchanged, raw ActivityResult values go through the contract's
                    // parseResult.
                    registeredActivityResultCallbacks.put(key, callbackAndContract(currentCallback, currentContract))
                    if (parsedPendingResults.containsKey(key)) {
                        val parsedResult = parsedPendingResults.get(key)
                        parsedPendingResults.remove(key)
                        currentCallback.onActivityResult(parsedResult)
                    }
                    val pendingResult = BundleCompat.getParcelable(pendingResults, key, ActivityResult::class.java)
                    if (pendingResult != null) {
                        pendingResults.remove(key)
                        val resultCode = pendingResult.resultCode
                        currentCallback.onActivityResult(currentContract.parseResult(resultCode, pendingResult.data))
                    }
                } else if (Lifecycle.Event.ON_STOP == event) {
                    // Between ON_STOP and the next ON_START the key has no callback in the map.
                    registeredActivityResultCallbacks.remove(key)
                } else if (Lifecycle.Event.ON_DESTROY == event) {
                    // The method is looked up by name, so if the registry lacks it, getMethod
                    // throws NoSuchMethodException.
                    ActivityResultRegistry::class.java.getMethod("unregister\$activity_release", String::class.java).invoke(`this$registerForActivityResult`, key)
                }
            }
        }
    }
}

// The registry keeps its callbacks and pending results private: read them as the library's own
// observer does, through reflection.
private fun ActivityResultRegistry.privateField(name: String): Any? =
    ActivityResultRegistry::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

/**
 * Builds an instance of the registry's nested CallbackAndContract class, found by name, through
 * its callback and contract constructor; a missing class or constructor throws.
 */
private fun callbackAndContract(callback: ActivityResultCallback<Any?>, contract: ActivityResultContract<*, *>): Any =
    Class.forName("androidx.activity.result.ActivityResultRegistry\$CallbackAndContract")
        .getConstructor(ActivityResultCallback::class.java, ActivityResultContract::class.java)
        .newInstance(callback, contract)
