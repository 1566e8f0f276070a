/*
 * STAND-IN (test scope) for MapLibre's native map (libmaplibre.so), which can't load on a Linux
 * JVM. With instrumentedPackages=org.maplibre.android every native method of NativeMapView is a
 * no-op returning 0/null; this shadow gives the ones a map screen's own code depends on a plain
 * Java body: the style (from JSON, or fetched from its URL; "style loaded" delivered; the style
 * JSON's sources and layers become Source/Layer objects), the camera (jump/ease/fly, zoom, bearing, pitch, limits;
 * animations finish at once and report "camera did change"), a flat Web-Mercator projection
 * (512 px tiles, no bearing or pitch), the camera that fits bounds, and a registry of the style's
 * sources and layers by id. Nothing is drawn and no tile is fetched: a snapshot is a blank
 * bitmap of the map's size, added markers get ids (1, 2, …) and annotation queries answer empty. Rendered-feature queries answer
 * from the GeoJSON sources' data (set by the app, or a style's "data", inline or fetched from its
 * URL): the features of the asked layers (all layers when none is named; top layer first; hidden
 * layers skipped) whose geometry meets the point or box under this projection. A vector source's
 * tiles under the box (at the camera's whole zoom) are fetched and read as Mapbox Vector Tiles:
 * their point features (of every layer of the tile) are found the same way. Features of raster
 * tiles are never found.
 */
package stubs.maplibre;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.renderer.MapRenderer;
import org.maplibre.android.style.layers.*;
import org.maplibre.android.style.sources.*;
import org.maplibre.geojson.Feature;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(className = "org.maplibre.android.maps.NativeMapView", isInAndroidSdk = false)
public class ShadowNativeMapView {
  private static final double TILE = 512, MAX_LAT = 85.05112878;

  @RealObject private Object real;
  private String styleJson = "", styleUrl = "";
  private double lat, lon, zoom, bearing, pitch;
  private double minZoom = 0, maxZoom = 25.5, minPitch = 0, maxPitch = 60;
  private double[] padding; // native order: top, left, bottom, right (dp)
  private int width, height; // dp
  // The app touches the style from more than one thread: copy-on-write and synchronised collections.
  private final List<Layer> layers = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final Map<String, Source> sources = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

  @ForType(className = "org.maplibre.android.maps.NativeMapView")
  interface NativeMapViewReflector {
    void onDidFinishLoadingStyle();
    void onDidFinishLoadingMap();
    void onDidFailLoadingMap(String error);
    void onCameraDidChange(boolean animated);
    void onSnapshotReady(android.graphics.Bitmap mapContent);
    @Accessor("pixelRatio") float getPixelRatio();
    @Accessor("mapRenderer") MapRenderer getMapRenderer();
  }

  private NativeMapViewReflector self() { return reflector(NativeMapViewReflector.class, real); }

  private void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

  // ---- style ----

  /**
   * The style is fetched as MapLibre would: http(s) through the OkHttp client MapLibre was given
   * (HttpRequestUtil.setOkHttpClient), file:// and asset:// read directly. If it can't be had,
   * "failed loading map" is delivered and no style loads, as on a device without network.
   */
  @Implementation protected void nativeSetStyleUrl(String url) {
    styleUrl = url == null ? "" : url;
    try {
      styleJson = fetch(styleUrl);
    } catch (Exception e) {
      styleJson = "";
      layers.clear();
      sources.clear();
      String message = "Failed to load style " + styleUrl + ": " + e.getMessage();
      post(() -> self().onDidFailLoadingMap(message));
      return;
    }
    loadStyle(styleJson);
  }

  @ForType(className = "org.maplibre.android.module.http.HttpRequestImpl")
  interface HttpRequestImplReflector {
    @Static @Accessor("client") okhttp3.Call.Factory getClient();
  }

  static String fetch(String url) throws java.io.IOException {
    if (url.startsWith("http://") || url.startsWith("https://")) {
      okhttp3.Call.Factory client = reflector(HttpRequestImplReflector.class).getClient();
      try (okhttp3.Response r = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
        if (!r.isSuccessful()) throw new java.io.IOException("HTTP " + r.code());
        return r.body().string();
      }
    }
    java.io.InputStream in;
    if (url.startsWith("file://")) in = new java.io.FileInputStream(new java.io.File(java.net.URI.create(url)));
    else if (url.startsWith("asset://")) in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(8));
    else throw new java.io.IOException("unsupported style URL");
    try (java.io.InputStream s = in) {
      return new String(s.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
  }

  @Implementation protected String nativeGetStyleUrl() { return styleUrl; }

  @Implementation protected void nativeSetStyleJson(String json) {
    styleJson = json == null ? "" : json;
    styleUrl = "";
    loadStyle(styleJson);
  }

  @Implementation protected String nativeGetStyleJson() { return styleJson; }

  private void loadStyle(String json) {
    layers.clear();
    sources.clear();
    try {
      JSONObject style = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
      JSONObject srcs = style.optJSONObject("sources");
      for (java.util.Iterator<String> it = srcs == null ? null : srcs.keys(); it != null && it.hasNext(); ) {
        String id = it.next();
        Source s = sourceOf(id, srcs.getJSONObject(id));
        if (s != null) sources.put(id, s);
      }
      JSONArray lays = style.optJSONArray("layers");
      for (int i = 0; lays != null && i < lays.length(); i++) {
        Layer l = layerOf(lays.getJSONObject(i));
        if (l != null) layers.add(l);
      }
    } catch (org.json.JSONException e) {
      throw new IllegalArgumentException("style JSON does not parse: " + e.getMessage(), e);
    }
    post(() -> {
      self().onDidFinishLoadingStyle();
      self().onDidFinishLoadingMap();
    });
  }

  private static Source sourceOf(String id, JSONObject o) {
    String url = o.optString("url", "");
    switch (o.optString("type")) {
      case "geojson": {
        GeoJsonSource g = new GeoJsonSource(id);
        Object data = o.opt("data");
        try {
          if (data instanceof JSONObject) ((ShadowSourceIds.GeoJson) org.robolectric.shadow.api.Shadow.extract(g)).setData(data.toString());
          else if (data instanceof String) ((ShadowSourceIds.GeoJson) org.robolectric.shadow.api.Shadow.extract(g)).setData(fetch((String) data));
        } catch (java.io.IOException e) {
          // As MapLibre does, a source whose data can't be had stays empty.
        }
        return g;
      }
      case "vector": return new VectorSource(id, url);
      case "raster": return new RasterSource(id, url, o.optInt("tileSize", 512));
      case "raster-dem": return new RasterDemSource(id, url, o.optInt("tileSize", 512));
      default: return null;
    }
  }

  private static Layer layerOf(JSONObject o) {
    String id = o.optString("id"), src = o.optString("source", "");
    Layer l;
    switch (o.optString("type")) {
      case "background": l = new BackgroundLayer(id); break;
      case "fill": l = new FillLayer(id, src); break;
      case "line": l = new LineLayer(id, src); break;
      case "symbol": l = new SymbolLayer(id, src); break;
      case "circle": l = new CircleLayer(id, src); break;
      case "heatmap": l = new HeatmapLayer(id, src); break;
      case "fill-extrusion": l = new FillExtrusionLayer(id, src); break;
      case "raster": l = new RasterLayer(id, src); break;
      case "hillshade": l = new HillshadeLayer(id, src); break;
      default: return null;
    }
    JSONObject layout = o.optJSONObject("layout");
    if (layout != null && layout.has("visibility")) {
      l.setProperties(PropertyFactory.visibility(layout.optString("visibility")));
    }
    return l;
  }

  @Implementation protected boolean nativeIsFullyLoaded() { return true; }

  // ---- sources and layers, by id (the Java methods: the natives only see pointers) ----

  @Implementation public List<Layer> getLayers() { return new ArrayList<>(layers); }

  @Implementation public Layer getLayer(String id) {
    for (Layer l : layers) if (l.getId().equals(id)) return l;
    return null;
  }

  @Implementation public void addLayer(Layer layer) { addLayerAt(layer, layers.size()); }

  @Implementation public void addLayerBelow(Layer layer, String below) {
    Layer b = getLayer(below);
    addLayerAt(layer, b == null ? layers.size() : layers.indexOf(b));
  }

  @Implementation public void addLayerAbove(Layer layer, String above) {
    Layer a = getLayer(above);
    addLayerAt(layer, a == null ? layers.size() : layers.indexOf(a) + 1);
  }

  @Implementation public void addLayerAt(Layer layer, int index) {
    if (getLayer(layer.getId()) != null) {
      throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
    }
    layers.add(Math.max(0, Math.min(index, layers.size())), layer);
  }

  @Implementation public boolean removeLayer(String id) {
    Layer l = getLayer(id);
    return l != null && removeLayer(l);
  }

  @Implementation public boolean removeLayer(Layer layer) { return layers.remove(layer); }

  @Implementation public boolean removeLayerAt(int index) {
    if (index < 0 || index >= layers.size()) return false;
    layers.remove(index);
    return true;
  }

  @Implementation public List<Source> getSources() { synchronized (sources) { return new ArrayList<>(sources.values()); } }

  @Implementation public Source getSource(String id) { return sources.get(id); }

  @Implementation public void addSource(Source source) {
    if (sources.containsKey(source.getId())) {
      throw new CannotAddSourceException("Source " + source.getId() + " already exists");
    }
    sources.put(source.getId(), source);
  }

  @Implementation public boolean removeSource(String id) {
    Source s = sources.get(id);
    return s != null && removeSource(s);
  }

  @Implementation public boolean removeSource(Source source) {
    for (Layer l : layers) {
      // As in MapLibre: a source still used by a layer stays.
      if (l.getId() != null && source.getId().equals(ShadowLayerIds.sourceIdOf(l))) return false;
    }
    return sources.remove(source.getId(), source);
  }

  // ---- camera ----

  @Implementation protected void nativeResizeView(int w, int h) {
    width = w;
    height = h;
  }

  private double w() {
    if (width > 0) return width;
    android.view.View v = self().getMapRenderer() == null ? null : self().getMapRenderer().getView();
    return v == null ? 0 : v.getWidth() / self().getPixelRatio();
  }

  private double h() {
    if (height > 0) return height;
    android.view.View v = self().getMapRenderer() == null ? null : self().getMapRenderer().getView();
    return v == null ? 0 : v.getHeight() / self().getPixelRatio();
  }

  @Implementation protected CameraPosition nativeGetCameraPosition() {
    float r = self().getPixelRatio();
    double[] p = padding == null ? new double[4] : padding;
    return new CameraPosition(new LatLng(lat, lon), zoom, pitch, bearing,
        new double[] {p[1] * r, p[0] * r, p[3] * r, p[2] * r});
  }

  @Implementation protected void nativeJumpTo(double angle, double la, double lo, double tilt, double z, double[] pad) {
    if (!Double.isNaN(la)) lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, la));
    if (!Double.isNaN(lo)) lon = lo;
    if (!Double.isNaN(angle)) bearing = ((angle % 360) + 360) % 360;
    if (!Double.isNaN(tilt)) pitch = Math.max(minPitch, Math.min(maxPitch, tilt));
    if (!Double.isNaN(z)) zoom = Math.max(minZoom, Math.min(maxZoom, z));
    if (pad != null) padding = pad.clone();
  }

  /** Animations end at once: the camera is set, then "did change (animated)" is delivered. */
  @Implementation protected void nativeEaseTo(double angle, double la, double lo, long duration, double tilt,
      double z, double[] pad, boolean easing) {
    nativeJumpTo(angle, la, lo, tilt, z, pad);
    post(() -> self().onCameraDidChange(true));
  }

  @Implementation protected void nativeFlyTo(double angle, double la, double lo, long duration, double tilt,
      double z, double[] pad) {
    nativeEaseTo(angle, la, lo, duration, tilt, z, pad, true);
  }

  @Implementation protected LatLng nativeGetLatLng() { return new LatLng(lat, lon); }

  @Implementation protected void nativeSetLatLng(double la, double lo, double[] pad, long duration) {
    nativeJumpTo(Double.NaN, la, lo, Double.NaN, Double.NaN, pad);
  }

  @Implementation protected void nativeMoveBy(double dx, double dy, long duration) {
    LatLng c = nativeLatLngForPixel((float) (w() / 2 - dx), (float) (h() / 2 - dy));
    nativeJumpTo(Double.NaN, c.getLatitude(), c.getLongitude(), Double.NaN, Double.NaN, null);
  }

  @Implementation protected double nativeGetZoom() { return zoom; }

  @Implementation protected void nativeSetZoom(double z, double cx, double cy, long duration) {
    nativeJumpTo(Double.NaN, Double.NaN, Double.NaN, Double.NaN, z, null);
  }

  @Implementation protected void nativeResetZoom() { zoom = minZoom; }

  @Implementation protected double nativeGetBearing() { return bearing; }

  @Implementation protected void nativeSetBearing(double degrees, long duration) {
    nativeJumpTo(degrees, Double.NaN, Double.NaN, Double.NaN, Double.NaN, null);
  }

  @Implementation protected void nativeSetBearingXY(double degrees, double fx, double fy, long duration) {
    nativeSetBearing(degrees, duration);
  }

  @Implementation protected void nativeResetNorth() { bearing = 0; }

  @Implementation protected double nativeGetPitch() { return pitch; }

  @Implementation protected void nativeSetPitch(double p, long duration) {
    nativeJumpTo(Double.NaN, Double.NaN, Double.NaN, p, Double.NaN, null);
  }

  @Implementation protected void nativeSetMinZoom(double z) { minZoom = z; }
  @Implementation protected double nativeGetMinZoom() { return minZoom; }
  @Implementation protected void nativeSetMaxZoom(double z) { maxZoom = z; }
  @Implementation protected double nativeGetMaxZoom() { return maxZoom; }
  @Implementation protected void nativeSetMinPitch(double p) { minPitch = p; }
  @Implementation protected double nativeGetMinPitch() { return minPitch; }
  @Implementation protected void nativeSetMaxPitch(double p) { maxPitch = p; }
  @Implementation protected double nativeGetMaxPitch() { return maxPitch; }

  @Implementation protected CameraPosition nativeGetCameraForLatLngBounds(LatLngBounds b, double top, double left,
      double bottom, double right, double angle, double tilt) {
    double x1 = x(b.getLonWest(), TILE), x2 = x(b.getLonEast(), TILE);
    double y1 = y(b.getLatNorth(), TILE), y2 = y(b.getLatSouth(), TILE);
    double scale = Math.min((w() - left - right) / Math.abs(x2 - x1), (h() - top - bottom) / Math.abs(y2 - y1));
    double z = Math.max(minZoom, Math.min(maxZoom, Math.log(scale) / Math.log(2)));
    LatLng c = new LatLng(latOf((y1 + y2) / 2, TILE), lonOf((x1 + x2) / 2, TILE));
    return new CameraPosition(c, z, Double.isNaN(tilt) ? pitch : tilt, Double.isNaN(angle) ? bearing : angle);
  }

  @Implementation protected double nativeGetMetersPerPixelAtLatitude(double la, double z) {
    return Math.cos(Math.toRadians(la)) * 40075016.686 / (TILE * Math.pow(2, z));
  }

  // ---- projection: flat Web Mercator around the view's centre ----

  static double x(double lo, double ws) { return (lo + 180) / 360 * ws; }

  static double y(double la, double ws) {
    double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, la))));
    return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * ws;
  }

  private static double lonOf(double x, double ws) { return x / ws * 360 - 180; }

  private static double latOf(double y, double ws) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / ws))));
  }

  @Implementation protected PointF nativePixelForLatLng(double la, double lo) {
    double ws = TILE * Math.pow(2, zoom);
    return new PointF((float) (w() / 2 + x(lo, ws) - x(lon, ws)), (float) (h() / 2 + y(la, ws) - y(lat, ws)));
  }

  @Implementation protected LatLng nativeLatLngForPixel(float px, float py) {
    double ws = TILE * Math.pow(2, zoom);
    double la = latOf(y(lat, ws) + py - h() / 2, ws);
    return new LatLng(Math.max(-90, Math.min(90, la)), lonOf(x(lon, ws) + px - w() / 2, ws));
  }

  @Implementation protected void nativePixelsForLatLngs(double[] in, double[] out, float ratio) {
    for (int i = 0; i + 1 < in.length; i += 2) {
      PointF p = nativePixelForLatLng(in[i], in[i + 1]);
      out[i] = p.x * ratio;
      out[i + 1] = p.y * ratio;
    }
  }

  @Implementation protected void nativeLatLngsForPixels(double[] in, double[] out, float ratio) {
    for (int i = 0; i + 1 < in.length; i += 2) {
      LatLng l = nativeLatLngForPixel((float) (in[i] / ratio), (float) (in[i + 1] / ratio));
      out[i] = l.getLatitude();
      out[i + 1] = l.getLongitude();
    }
  }

  // ---- snapshot and queries: nothing is rendered, so the picture is blank; features come from GeoJSON data ----

  @Implementation protected void nativeTakeSnapshot() {
    float r = self().getPixelRatio();
    int pw = Math.max(1, (int) Math.round(w() * r)), ph = Math.max(1, (int) Math.round(h() * r));
    android.graphics.Bitmap blank = android.graphics.Bitmap.createBitmap(pw, ph, android.graphics.Bitmap.Config.ARGB_8888);
    post(() -> self().onSnapshotReady(blank));
  }

  @Implementation protected Feature[] nativeQueryRenderedFeaturesForPoint(float x, float y, String[] ids, Object[] f) {
    // A point hits what is drawn under it; symbols and circles have a size, taken here as 4 dp.
    return nativeQueryRenderedFeaturesForBox(x - 2, y - 2, x + 2, y + 2, ids, f);
  }

  @Implementation protected Feature[] nativeQueryRenderedFeaturesForBox(float l, float t, float r, float b,
      String[] ids, Object[] f) {
    List<Feature> hits = new ArrayList<>();
    List<Layer> top = new ArrayList<>(layers);
    java.util.Collections.reverse(top);
    for (Layer layer : top) {
      if (ids != null && ids.length > 0 && !java.util.Arrays.asList(ids).contains(layer.getId())) continue;
      if ("none".equals(layer.getVisibility().getValue())) continue;
      Source src = sources.get(ShadowLayerIds.sourceIdOf(layer));
      List<Feature> features;
      if (src instanceof GeoJsonSource) features = ShadowSourceIds.GeoJson.featuresOf((GeoJsonSource) src);
      else if (src instanceof VectorSource) features = tileFeatures((VectorSource) src, l, t, r, b);
      else continue;
      for (Feature feature : features) {
        if (feature.geometry() != null && meets(feature.geometry(), l, t, r, b)) hits.add(feature);
      }
    }
    return hits.toArray(new Feature[0]);
  }

  /** The point features of [source]'s tiles under the box, at the camera's whole zoom. */
  private List<Feature> tileFeatures(VectorSource source, float l, float t, float r, float b) {
    List<Feature> out = new ArrayList<>();
    String[] templates = ShadowSourceIds.Vector.tilesOf(source);
    int z = (int) Math.max(0, Math.min(22, Math.floor(zoom))), n = 1 << z;
    LatLng nw = nativeLatLngForPixel(l, t), se = nativeLatLngForPixel(r, b);
    if (templates.length == 0) return out;
    for (int x = (int) Math.floor(x(nw.getLongitude(), n)); x <= (int) Math.floor(x(se.getLongitude(), n)); x++) {
      for (int y = (int) Math.floor(y(nw.getLatitude(), n)); y <= (int) Math.floor(y(se.getLatitude(), n)); y++) {
        String url = templates[0].replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y);
        okhttp3.Call.Factory client = reflector(HttpRequestImplReflector.class).getClient();
        try (okhttp3.Response res = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
          if (res.isSuccessful()) VectorTiles.readTile(new java.io.DataInputStream(new java.io.ByteArrayInputStream(res.body().bytes())), z, x, y, out);
        } catch (java.io.IOException e) {
          // As MapLibre does, a tile that can't be had shows nothing.
        }
      }
    }
    return out;
  }

  /** Whether [g], projected, meets the box: a point inside it, a line crossing it, a polygon covering or crossing it. */
  private boolean meets(org.maplibre.geojson.Geometry g, float l, float t, float r, float b) {
    if (g instanceof org.maplibre.geojson.Point) return inBox(px((org.maplibre.geojson.Point) g), l, t, r, b);
    if (g instanceof org.maplibre.geojson.MultiPoint) return anyMeets(((org.maplibre.geojson.MultiPoint) g).coordinates(), true, l, t, r, b);
    if (g instanceof org.maplibre.geojson.LineString) return anyMeets(((org.maplibre.geojson.LineString) g).coordinates(), false, l, t, r, b);
    if (g instanceof org.maplibre.geojson.MultiLineString) {
      for (List<org.maplibre.geojson.Point> line : ((org.maplibre.geojson.MultiLineString) g).coordinates()) if (anyMeets(line, false, l, t, r, b)) return true;
      return false;
    }
    if (g instanceof org.maplibre.geojson.Polygon) return polygonMeets(((org.maplibre.geojson.Polygon) g).coordinates(), l, t, r, b);
    if (g instanceof org.maplibre.geojson.MultiPolygon) {
      for (List<List<org.maplibre.geojson.Point>> poly : ((org.maplibre.geojson.MultiPolygon) g).coordinates()) if (polygonMeets(poly, l, t, r, b)) return true;
      return false;
    }
    if (g instanceof org.maplibre.geojson.GeometryCollection) {
      for (org.maplibre.geojson.Geometry part : ((org.maplibre.geojson.GeometryCollection) g).geometries()) if (meets(part, l, t, r, b)) return true;
    }
    return false;
  }

  private PointF px(org.maplibre.geojson.Point p) { return nativePixelForLatLng(p.latitude(), p.longitude()); }

  private static boolean inBox(PointF p, float l, float t, float r, float b) { return p.x >= l && p.x <= r && p.y >= t && p.y <= b; }

  /** A vertex inside the box, or (for a line) a segment crossing one of its sides. */
  private boolean anyMeets(List<org.maplibre.geojson.Point> pts, boolean pointsOnly, float l, float t, float r, float b) {
    PointF prev = null;
    for (org.maplibre.geojson.Point p : pts) {
      PointF q = px(p);
      if (inBox(q, l, t, r, b)) return true;
      if (!pointsOnly && prev != null && (crosses(prev, q, l, t, l, b) || crosses(prev, q, r, t, r, b)
          || crosses(prev, q, l, t, r, t) || crosses(prev, q, l, b, r, b))) return true;
      prev = q;
    }
    return false;
  }

  private static boolean crosses(PointF a, PointF b, float x1, float y1, float x2, float y2) {
    double d1 = side(x1, y1, x2, y2, a.x, a.y), d2 = side(x1, y1, x2, y2, b.x, b.y);
    double d3 = side(a.x, a.y, b.x, b.y, x1, y1), d4 = side(a.x, a.y, b.x, b.y, x2, y2);
    return d1 * d2 <= 0 && d3 * d4 <= 0;
  }

  private static double side(double ax, double ay, double bx, double by, double px, double py) {
    return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
  }

  /** The outer ring crosses the box or holds its centre (holes ignored). */
  private boolean polygonMeets(List<List<org.maplibre.geojson.Point>> rings, float l, float t, float r, float b) {
    if (rings.isEmpty()) return false;
    List<org.maplibre.geojson.Point> ring = rings.get(0);
    if (anyMeets(ring, false, l, t, r, b)) return true;
    float cx = (l + r) / 2, cy = (t + b) / 2;
    boolean in = false;
    for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
      PointF a = px(ring.get(i)), c = px(ring.get(j));
      if ((a.y > cy) != (c.y > cy) && cx < (c.x - a.x) * (cy - a.y) / (c.y - a.y) + a.x) in = !in;
    }
    return in;
  }

  private long lastAnnotationId;

  @Implementation protected long[] nativeAddMarkers(org.maplibre.android.annotations.Marker[] markers) {
    long[] ids = new long[markers.length];
    for (int i = 0; i < ids.length; i++) ids[i] = ++lastAnnotationId;
    return ids;
  }

  @Implementation protected long[] nativeQueryPointAnnotations(android.graphics.RectF rect) { return new long[0]; }

  @Implementation protected long[] nativeQueryShapeAnnotations(android.graphics.RectF rect) { return new long[0]; }
}
