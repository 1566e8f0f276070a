/*
 * STAND-IN support (test scope): MapLibre keeps singletons in statics (the MapLibre instance with
 * its Application, the file source with its cache paths, the connectivity receiver, the offline
 * manager), and the stand-ins for the custom renderer's API keep what the app set. Robolectric
 * reuses one class loader for all tests of a configuration, so these would leak from one test to
 * the next (a later test would see an earlier test's Application). Call resetMapLibreStatics()
 * in @Before, as a new process would start.
 */
package stubs.maplibre

import org.maplibre.android.MapLibre
import org.maplibre.android.isomaps.IsomapsMapLibre
import org.maplibre.android.maps.IsomapsWatermark
import org.maplibre.android.net.ConnectivityReceiver
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.storage.FileSource

/** The speed of the offline downloads that ShadowOfflineManager plays, in tiles a second (tests may set it; 0 holds them). */
@Volatile @JvmField var offlineTilesPerSecond = 2000

fun resetMapLibreStatics() {
    fun clear(owner: Class<*>, vararg names: String) = names.forEach { name ->
        owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    clear(MapLibre::class.java, "INSTANCE")
    clear(OfflineManager::class.java, "instance")
    clear(FileSource::class.java, "INSTANCE", "resourcesCachePath", "internalCachePath")
    clear(ConnectivityReceiver::class.java, "INSTANCE")
    IsomapsMapLibre.reset()
    IsomapsWatermark.setBottomInset(0)
    offlineTilesPerSecond = 2000
}
