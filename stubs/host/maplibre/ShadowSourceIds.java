/*
 * STAND-IN (test scope) for the native peers of MapLibre's style sources. A source's id lives in
 * native code (libmaplibre.so), which can't load here; under instrumentation getId() would answer
 * null. These shadows keep the id given to the source's constructor. The data itself (GeoJSON,
 * tile URLs) is accepted and not kept: no tile is fetched and nothing is drawn.
 */
package stubs.maplibre;

import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.style.sources.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Source.class, isInAndroidSdk = false)
public class ShadowSourceIds {
  private String id;

  protected void init(String id) { this.id = id; }

  @Implementation protected String nativeGetId() { return id; }

  @Implements(value = GeoJsonSource.class, isInAndroidSdk = false)
  public static class GeoJson extends ShadowSourceIds {
    @Implementation protected void initialize(String id, Object options) { init(id); }
  }

  @Implements(value = VectorSource.class, isInAndroidSdk = false)
  public static class Vector extends ShadowSourceIds {
    @Implementation protected void initialize(String id, Object urlOrTileSet) { init(id); }
  }

  @Implements(value = RasterSource.class, isInAndroidSdk = false)
  public static class Raster extends ShadowSourceIds {
    @Implementation protected void initialize(String id, Object urlOrTileSet, int tileSize) { init(id); }
  }

  @Implements(value = RasterDemSource.class, isInAndroidSdk = false)
  public static class RasterDem extends ShadowSourceIds {
    @Implementation protected void initialize(String id, Object urlOrTileSet, int tileSize) { init(id); }
  }

  @Implements(value = ImageSource.class, isInAndroidSdk = false)
  public static class Image extends ShadowSourceIds {
    @Implementation protected void initialize(String id, LatLngQuad coordinates) { init(id); }
  }

  @Implements(value = CustomGeometrySource.class, isInAndroidSdk = false)
  public static class CustomGeometry extends ShadowSourceIds {
    @Implementation protected void initialize(String id, Object options) { init(id); }
  }
}
