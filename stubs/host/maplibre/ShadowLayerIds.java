/*
 * STAND-IN (test scope) for the native peers of MapLibre's style layers. A layer's id, source id
 * and layout properties live in native code (libmaplibre.so), which can't load here; under
 * instrumentation getId() would answer null. These shadows keep them in Java: the id and source id
 * given to the layer's constructor, and each layout property set (so getVisibility() reads back).
 * Paint properties are accepted and not kept: nothing is drawn. One nested class per layer type.
 */
package stubs.maplibre;

import java.util.HashMap;
import java.util.Map;
import org.maplibre.android.style.layers.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = Layer.class, isInAndroidSdk = false)
public class ShadowLayerIds {
  private String id, sourceId;
  private final Map<String, Object> layout = new HashMap<>();

  protected void init(String id, String sourceId) {
    this.id = id;
    this.sourceId = sourceId;
  }

  static String sourceIdOf(Layer layer) {
    return ((ShadowLayerIds) Shadow.extract(layer)).sourceId;
  }

  @Implementation protected String nativeGetId() { return id; }

  @Implementation protected String nativeGetSourceId() { return sourceId; }

  @Implementation protected void nativeSetLayoutProperty(String name, Object value) { layout.put(name, value); }

  @Implementation protected Object nativeGetVisibility() { return layout.getOrDefault("visibility", "visible"); }

  @Implements(value = BackgroundLayer.class, isInAndroidSdk = false)
  public static class Background extends ShadowLayerIds {
    @Implementation protected void initialize(String id) { init(id, null); }
  }

  @Implements(value = CustomLayer.class, isInAndroidSdk = false)
  public static class Custom extends ShadowLayerIds {
    @Implementation protected void initialize(String id, long host) { init(id, null); }
  }

  @Implements(value = LineLayer.class, isInAndroidSdk = false)
  public static class Line extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(value = FillLayer.class, isInAndroidSdk = false)
  public static class Fill extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(value = FillExtrusionLayer.class, isInAndroidSdk = false)
  public static class FillExtrusion extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(value = SymbolLayer.class, isInAndroidSdk = false)
  public static class Symbol extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(value = CircleLayer.class, isInAndroidSdk = false)
  public static class Circle extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(value = HeatmapLayer.class, isInAndroidSdk = false)
  public static class Heatmap extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(value = RasterLayer.class, isInAndroidSdk = false)
  public static class Raster extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(value = HillshadeLayer.class, isInAndroidSdk = false)
  public static class Hillshade extends ShadowLayerIds {
    @Implementation protected void initialize(String id, String sourceId) { init(id, sourceId); }
  }

  @Implements(className = "org.maplibre.android.location.LocationIndicatorLayer", isInAndroidSdk = false)
  public static class LocationIndicator extends ShadowLayerIds {
    @Implementation protected void initialize(String id) { init(id, null); }
  }
}
