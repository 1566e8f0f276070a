/*
 * STAND-IN (test scope) for MapLibre's offline database and downloader, native code
 * (libmaplibre.so) that can't load here: under instrumentation OfflineManager's and OfflineRegion's
 * natives are no-ops and their callbacks never come, so listing, creating and deleting regions
 * would wait for ever. These shadows keep the regions in memory as the offline database would (id,
 * definition, metadata): created, listed and deleted, each answering through MapLibre's own Java
 * callbacks (which post to the main looper). A region set active downloads in the background: its
 * style is fetched first (its size is the region's size; no tile is fetched or stored), then its
 * tiles, counted from the definition's bounds and zoom range (the tiles that cover the bounds at
 * each whole zoom), are counted as done at offlineTilesPerSecond (MapLibreStatics.kt), each step
 * reporting the region's status to its observer, up to complete; set inactive or deleted, it stops.
 * A style that can't be had is reported as the region's error, and tried again at the next step.
 */
package stubs.maplibre;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.offline.*;
import org.maplibre.android.storage.FileSource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = OfflineManager.class, isInAndroidSdk = false)
public class ShadowOfflineManager {
  private static final ScheduledExecutorService NETWORK = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "offline-download-stand-in");
    t.setDaemon(true);
    return t;
  });

  private final List<OfflineRegion> regions = new CopyOnWriteArrayList<>();
  private long lastId;

  @Implementation protected void listOfflineRegions(FileSource fileSource, OfflineManager.ListOfflineRegionsCallback callback) {
    callback.onList(regions.toArray(new OfflineRegion[0]));
  }

  @Implementation protected void createOfflineRegion(FileSource fileSource, OfflineRegionDefinition definition, byte[] metadata,
      OfflineManager.CreateOfflineRegionCallback callback) {
    OfflineRegion region = ReflectionHelpers.callConstructor(OfflineRegion.class, from(long.class, 0L),
        from(FileSource.class, fileSource), from(long.class, ++lastId), from(OfflineRegionDefinition.class, definition),
        from(byte[].class, metadata));
    ((Region) Shadow.extract(region)).database = regions;
    regions.add(region);
    callback.onCreate(region);
  }

  @Implements(value = OfflineRegion.class, isInAndroidSdk = false)
  public static class Region {
    @RealObject private OfflineRegion real;
    private List<OfflineRegion> database;
    private volatile OfflineRegion.OfflineRegionObserver observer;
    private ScheduledFuture<?> download;
    private long styleSize = -1, tiles, done; // styleSize -1: the style is not fetched yet

    @Implementation protected void setOfflineRegionObserver(OfflineRegion.OfflineRegionObserver observer) { this.observer = observer; }

    @Implementation protected synchronized void setOfflineRegionDownloadState(int state) {
      if (download != null) download.cancel(false);
      download = state == OfflineRegion.STATE_ACTIVE && !complete()
          ? NETWORK.scheduleWithFixedDelay(this::step, 0, 100, TimeUnit.MILLISECONDS) : null;
    }

    @Implementation protected synchronized void getOfflineRegionStatus(OfflineRegion.OfflineRegionStatusCallback callback) {
      callback.onStatus(status());
    }

    @Implementation protected void deleteOfflineRegion(OfflineRegion.OfflineRegionDeleteCallback callback) {
      setOfflineRegionDownloadState(OfflineRegion.STATE_INACTIVE);
      database.remove(real);
      callback.onDelete();
    }

    private boolean complete() { return styleSize >= 0 && done == tiles; }

    private synchronized void step() {
      if (download == null) return;
      OfflineRegionDefinition definition = real.getDefinition();
      if (styleSize < 0) {
        try {
          styleSize = ShadowNativeMapView.fetch(definition.getStyleURL()).getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
          tiles = tileCount(definition);
        } catch (java.io.IOException e) {
          if (observer != null) observer.onError(ReflectionHelpers.callConstructor(OfflineRegionError.class,
              from(String.class, OfflineRegionError.REASON_CONNECTION), from(String.class, String.valueOf(e.getMessage()))));
          return;
        }
      } else {
        done = Math.min(tiles, done + MapLibreStaticsKt.offlineTilesPerSecond / 10);
      }
      if (observer != null) observer.onStatusChanged(status());
      if (complete()) download.cancel(false);
    }

    /** The style (once fetched) and the tiles are the region's resources. */
    private OfflineRegionStatus status() {
      boolean known = styleSize >= 0;
      return ReflectionHelpers.callConstructor(OfflineRegionStatus.class,
          from(int.class, download != null ? OfflineRegion.STATE_ACTIVE : OfflineRegion.STATE_INACTIVE),
          from(long.class, known ? 1 + done : 0), from(long.class, known ? styleSize : 0), from(long.class, done),
          from(long.class, 0L), from(long.class, 1 + tiles), from(boolean.class, known));
    }

    /** The Web-Mercator tiles (x, y) that cover the bounds, at each whole zoom of the range. */
    private static long tileCount(OfflineRegionDefinition definition) {
      LatLngBounds b = definition.getBounds();
      long count = 0;
      for (int z = (int) definition.getMinZoom(); z <= (int) definition.getMaxZoom(); z++) {
        double n = Math.pow(2, z);
        count += (tile(ShadowNativeMapView.x(b.getLonEast(), n), n) - tile(ShadowNativeMapView.x(b.getLonWest(), n), n) + 1)
            * (tile(ShadowNativeMapView.y(b.getLatSouth(), n), n) - tile(ShadowNativeMapView.y(b.getLatNorth(), n), n) + 1);
      }
      return count;
    }

    private static long tile(double position, double n) { return (long) Math.min(n - 1, Math.floor(position)); }
  }
}
