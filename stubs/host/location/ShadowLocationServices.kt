/*
 * STAND-IN (test scope) for Play services' fused location provider, which can't run here (no
 * Google Play services: its tasks fail with "API: LocationServices.API is not available"). This
 * Robolectric shadow of LocationServices hands the app a FusedLocationProviderClient backed by the
 * platform LocationManager (GPS provider), whose fixes a test plays with Robolectric's
 * ShadowLocationManager: the last and the current location are the last known fix, and each fix
 * reaches the app's LocationCallback as a LocationResult. Nothing is computed here.
 * Used with @Config(shadows = [ShadowLocationServices::class],
 * instrumentedPackages = ["com.google.android.gms.location"]) on the tests that need it.
 */
package stubs.location

import android.app.Activity
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client(context)

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = client(activity)

        private fun client(context: Context): FusedLocationProviderClient {
            val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val listeners = HashMap<LocationCallback, LocationListener>()
            return Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java),
            ) { proxy, method, args ->
                when (method.name) {
                    "getLastLocation", "getCurrentLocation" -> Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    "requestLocationUpdates" -> {
                        val callback = args.orEmpty().filterIsInstance<LocationCallback>().firstOrNull()
                        val looper = args.orEmpty().filterIsInstance<Looper>().firstOrNull() ?: Looper.getMainLooper()
                        if (callback != null) {
                            val listener = LocationListener { fix -> callback.onLocationResult(LocationResult.create(listOf(fix))) }
                            listeners[callback] = listener
                            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper)
                        }
                        Tasks.forResult<Void>(null)
                    }
                    "removeLocationUpdates" -> {
                        listeners.remove(args?.firstOrNull())?.let { manager.removeUpdates(it) }
                        Tasks.forResult<Void>(null)
                    }
                    "toString" -> "FusedLocationProviderClient stand-in"
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.firstOrNull()
                    else -> Tasks.forResult<Any>(null)
                }
            } as FusedLocationProviderClient
        }
    }
}
