/*
 * STAND-IN (test scope), part of the map stand-in (ShadowNativeMapView): reads a Mapbox Vector Tile
 * (protocol buffers, as the renderer would) for the map's rendered-feature queries: each layer's
 * point features, with their string and number values, placed on the map from the tile's z/x/y.
 * Lines and polygons are skipped: nothing here draws or hits them.
 */
package stubs.maplibre;

import java.util.ArrayList;
import java.util.List;
import org.maplibre.geojson.Feature;

final class VectorTiles {
  private VectorTiles() {}

  private static long varint(java.io.DataInputStream in) throws java.io.IOException {
    long v = 0;
    for (int shift = 0; ; shift += 7) {
      int b = in.readUnsignedByte();
      v |= (long) (b & 0x7f) << shift;
      if (b < 0x80) return v;
    }
  }

  /** The next length-delimited field's bytes, as a stream. */
  private static java.io.DataInputStream sub(java.io.DataInputStream in) throws java.io.IOException {
    byte[] bytes = new byte[(int) varint(in)];
    in.readFully(bytes);
    return new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes));
  }

  private static void skip(java.io.DataInputStream in, long key) throws java.io.IOException {
    switch ((int) (key & 7)) {
      case 0: varint(in); break;
      case 1: in.skipBytes(8); break;
      case 2: sub(in); break;
      default: in.skipBytes(4);
    }
  }

  /** Reads a Mapbox Vector Tile (z/x/y): each layer's point features, with their string and number values, placed on the map. */
  static void readTile(java.io.DataInputStream tile, int z, int x, int y, List<Feature> out) throws java.io.IOException {
    while (tile.available() > 0) {
      long key = varint(tile);
      if (key >> 3 != 3) { skip(tile, key); continue; }
      java.io.DataInputStream layer = sub(tile);
      List<String> keys = new ArrayList<>();
      List<Object> values = new ArrayList<>();
      List<java.io.DataInputStream> features = new ArrayList<>();
      double extent = 4096;
      while (layer.available() > 0) {
        long k = varint(layer);
        if (k >> 3 == 2) features.add(sub(layer));
        else if (k >> 3 == 3) keys.add(new String(sub(layer).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        else if (k >> 3 == 4) {
          java.io.DataInputStream value = sub(layer);
          long vk = varint(value);
          values.add(vk >> 3 == 1 ? new String(sub(value).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
              : vk >> 3 == 3 ? (Object) Double.longBitsToDouble(Long.reverseBytes(value.readLong())) : (Object) varint(value));
        } else if (k >> 3 == 5) extent = varint(layer);
        else skip(layer, k);
      }
      for (java.io.DataInputStream f : features) {
        com.google.gson.JsonObject properties = new com.google.gson.JsonObject();
        long type = 0;
        List<Long> tags = new ArrayList<>(), geometry = new ArrayList<>();
        while (f.available() > 0) {
          long k = varint(f);
          if (k >> 3 == 2 || k >> 3 == 4) {
            java.io.DataInputStream packed = sub(f);
            while (packed.available() > 0) (k >> 3 == 2 ? tags : geometry).add(varint(packed));
          } else if (k >> 3 == 3) type = varint(f);
          else skip(f, k);
        }
        for (int i = 0; i + 1 < tags.size(); i += 2) {
          Object v = values.get(tags.get(i + 1).intValue());
          if (v instanceof String) properties.addProperty(keys.get(tags.get(i).intValue()), (String) v);
          else properties.addProperty(keys.get(tags.get(i).intValue()), (Number) v);
        }
        // Points: MoveTo commands (id 1) with their count, each point a zigzag delta from the last.
        long px = 0, py = 0;
        for (int i = 0; type == 1 && i < geometry.size() && (geometry.get(i) & 7) == 1; i += 1 + 2 * (int) (geometry.get(i) >> 3)) {
          for (int p = 0; p < geometry.get(i) >> 3; p++) {
            long dx = geometry.get(i + 1 + 2 * p), dy = geometry.get(i + 2 + 2 * p);
            px += (dx >>> 1) ^ -(dx & 1);
            py += (dy >>> 1) ^ -(dy & 1);
            double ws = (1 << z) * extent;
            out.add(Feature.fromGeometry(org.maplibre.geojson.Point.fromLngLat((x * extent + px) / ws * 360 - 180, Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y * extent + py) / ws))))), properties));
          }
        }
      }
    }
  }
}
