/*
 * STAND-IN (test scope) for the native peers of MapLibre's style sources. A source's id lives in
 * native code (libmaplibre.so), which can't load here; under instrumentation getId() would answer
 * null. These shadows keep the id given to the source's constructor. A GeoJSON source also keeps
 * the data the app sets (string, feature collection, feature or geometry), which the map's
 * rendered-feature queries answer from (ShadowNativeMapView); a vector source keeps its tile URL
 * templates, which those queries read; other tile URLs are accepted and not kept. Nothing is drawn.
 */
package stubs.maplibre;

import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.style.sources.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = Source.class, isInAndroidSdk = false)
public class ShadowSourceIds {
  private String id;

  protected void init(String id) { this.id = id; }

  @Implementation protected String nativeGetId() { return id; }

  @Implements(value = GeoJsonSource.class, isInAndroidSdk = false)
  public static class GeoJson extends ShadowSourceIds {
    private volatile java.util.List<org.maplibre.geojson.Feature> features = java.util.Collections.emptyList();

    @Implementation protected void initialize(String id, Object options) { init(id); }

    /** The features last set on [source] (none before any data). */
    static java.util.List<org.maplibre.geojson.Feature> featuresOf(GeoJsonSource source) {
      return ((GeoJson) Shadow.extract(source)).features;
    }

    /**
     * Sets the data from a GeoJSON text (a feature collection, a feature or a bare geometry). Text
     * that is no GeoJSON leaves the source empty, as MapLibre does (it only logs the error).
     */
    void setData(String json) {
      features = java.util.Collections.emptyList();
      try {
        String type = json == null || json.trim().isEmpty() ? "" : new org.json.JSONObject(json).optString("type");
        if (type.equals("FeatureCollection")) nativeSetFeatureCollection(org.maplibre.geojson.FeatureCollection.fromJson(json));
        else if (type.equals("Feature")) nativeSetFeature(org.maplibre.geojson.Feature.fromJson(json));
        else if (java.util.Arrays.asList("Point", "MultiPoint", "LineString", "MultiLineString", "Polygon", "MultiPolygon",
            "GeometryCollection").contains(type)) {
          nativeSetFeature(org.maplibre.geojson.Feature.fromJson("{\"type\":\"Feature\",\"properties\":{},\"geometry\":" + json + "}"));
        }
      } catch (RuntimeException | org.json.JSONException e) {
        features = java.util.Collections.emptyList();
      }
    }

    @Implementation protected void nativeSetGeoJsonString(String json) { setData(json); }

    @Implementation protected void nativeSetFeatureCollection(org.maplibre.geojson.FeatureCollection fc) {
      features = fc == null || fc.features() == null ? java.util.Collections.emptyList() : new java.util.ArrayList<>(fc.features());
    }

    @Implementation protected void nativeSetFeature(org.maplibre.geojson.Feature f) { features = java.util.List.of(f); }

    @Implementation protected void nativeSetGeometry(org.maplibre.geojson.Geometry g) {
      features = java.util.List.of(org.maplibre.geojson.Feature.fromGeometry(g));
    }

    @Implementation protected org.maplibre.geojson.Feature[] querySourceFeatures(Object[] filter) {
      return features.toArray(new org.maplibre.geojson.Feature[0]);
    }
  }

  @Implements(value = VectorSource.class, isInAndroidSdk = false)
  public static class Vector extends ShadowSourceIds {
    private String[] tiles = new String[0];

    @Implementation protected void initialize(String id, Object urlOrTileSet) {
      init(id);
      // A TileSet reaches here as its value object, a map holding "tiles".
      if (urlOrTileSet instanceof java.util.Map && ((java.util.Map<?, ?>) urlOrTileSet).get("tiles") instanceof String[]) {
        tiles = (String[]) ((java.util.Map<?, ?>) urlOrTileSet).get("tiles");
      }
    }

    /** The tile URL templates of [source] (none when it was given a TileJSON URL). */
    static String[] tilesOf(VectorSource source) { return ((Vector) Shadow.extract(source)).tiles; }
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
