// STAND-IN (test scope only): there are no Play services on a Linux JVM, so the fused location
// client's tasks fail at once. This Robolectric shadow of LocationServices hands the app a
// FusedLocationProviderClient backed by the platform LocationManager, whose fixes Robolectric's
// ShadowLocationManager plays: the last and the current location are the GPS provider's last known
// fix; any other task completes with no result. Tests enable it with
// @Config(shadows = [ShadowFusedLocation::class], instrumentedPackages = ["com.google.android.gms.location"]).
package stubs.location

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowFusedLocation {
    companion object {
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = client(context)

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = client(activity)

        private fun client(context: Context): FusedLocationProviderClient {
            val lm = context.getSystemService(LocationManager::class.java)!!
            val type = FusedLocationProviderClient::class.java
            return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "getLastLocation", "getCurrentLocation" -> Tasks.forResult(lm.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.firstOrNull()
                    "toString" -> "FusedLocationProviderClient(stand-in)"
                    else -> if (Task::class.java.isAssignableFrom(method.returnType)) Tasks.forResult(null) else null
                }
            } as FusedLocationProviderClient
        }
    }
}
