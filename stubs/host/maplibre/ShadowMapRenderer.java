/*
 * STAND-IN (test scope) for MapLibre's GL renderer. Under Robolectric no GL surface is ever
 * created, so MapView never learns that its surface is ready and never builds the map:
 * getMapAsync callbacks would not run. This shadow makes the real renderer (its GL thread stays
 * parked, nothing is drawn), then reports "surface ready" once on the main looper, as a device
 * does when the surface appears.
 */
package stubs.maplibre;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicBoolean;
import org.maplibre.android.maps.MapLibreMapOptions;
import org.maplibre.android.maps.renderer.MapRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(value = MapRenderer.class, isInAndroidSdk = false)
public class ShadowMapRenderer {

  @ForType(MapRenderer.class)
  interface MapRendererReflector {
    @Static @Direct
    MapRenderer create(MapLibreMapOptions options, Context context, Runnable initCallback);
  }

  @Implementation
  protected static MapRenderer create(MapLibreMapOptions options, Context context, Runnable initCallback) {
    AtomicBoolean done = new AtomicBoolean();
    Runnable once = () -> {
      if (done.compareAndSet(false, true)) initCallback.run();
    };
    MapRenderer renderer = reflector(MapRendererReflector.class).create(options, context, once);
    new Handler(Looper.getMainLooper()).post(once);
    return renderer;
  }
}
