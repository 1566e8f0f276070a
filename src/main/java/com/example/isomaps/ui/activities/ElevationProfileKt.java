package com.example.isomaps.ui.activities;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import com.example.isomaps.model.HikePoint;
import com.example.isomaps.model.Segment;
import com.google.android.gms.tasks.zzr;
import com.google.gson.Gson$1;
import com.google.gson.Gson$4;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.bind.ArrayTypeAdapter;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.google.gson.internal.bind.MapTypeAdapterFactory;
import com.google.gson.internal.bind.NumberTypeAdapter;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.internal.bind.TypeAdapters$31;
import com.google.gson.internal.bind.TypeAdapters$32;
import com.google.gson.internal.sql.SqlTypesSupport;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public abstract class ElevationProfileKt {

    public static final long SLOPE_GREEN;
    public static final long SLOPE_LIME;
    public static final long SLOPE_GOLD;
    public static final long SLOPE_ORANGE;
    public static final long SLOPE_RED;
    public static final long SLOPE_PLUM;
    public static final List SLOPE_BANDS;

    static {
        // Builds Gson's default type adapter factory chain; the resulting list is not kept
        Excluder excluder = Excluder.DEFAULT;
        Map emptyMap = Collections.EMPTY_MAP;
        List emptyList = Collections.EMPTY_LIST;
        new ThreadLocal<>();
        new ConcurrentHashMap<>();
        zzr constructors = new zzr(emptyMap, true, emptyList);
        ArrayList factories = new ArrayList<>();
        // Gson asks factories in list order and the first to return an adapter wins, so moving an
        // entry changes which adapter handles a type.
        factories.add(TypeAdapters.JSON_ELEMENT_FACTORY);
        factories.add(ObjectTypeAdapter.DOUBLE_FACTORY);
        factories.add(excluder);
        factories.addAll(emptyList);
        factories.add(TypeAdapters.STRING_FACTORY);
        factories.add(TypeAdapters.INTEGER_FACTORY);
        factories.add(TypeAdapters.BOOLEAN_FACTORY);
        factories.add(TypeAdapters.BYTE_FACTORY);
        factories.add(TypeAdapters.SHORT_FACTORY);
        Gson$1 longAdapter = TypeAdapters.LONG;
        factories.add(new TypeAdapters$32(long.class, Long.class, longAdapter));
        Gson$1 doubleAdapter = new Gson$1(0);
        factories.add(new TypeAdapters$32(double.class, Double.class, doubleAdapter));
        Gson$1 floatAdapter = new Gson$1(1);
        factories.add(new TypeAdapters$32(float.class, Float.class, floatAdapter));
        factories.add(NumberTypeAdapter.LAZILY_PARSED_NUMBER_FACTORY);
        factories.add(TypeAdapters.ATOMIC_INTEGER_FACTORY);
        factories.add(TypeAdapters.ATOMIC_BOOLEAN_FACTORY);
        TypeAdapter atomicLongAdapter = new Gson$4(longAdapter, 0).nullSafe();
        factories.add(new TypeAdapters$31(AtomicLong.class, atomicLongAdapter, 0));
        TypeAdapter atomicLongArrayAdapter = new Gson$4(longAdapter, 1).nullSafe();
        factories.add(new TypeAdapters$31(AtomicLongArray.class, atomicLongArrayAdapter, 0));
        factories.add(TypeAdapters.ATOMIC_INTEGER_ARRAY_FACTORY);
        factories.add(TypeAdapters.CHARACTER_FACTORY);
        factories.add(TypeAdapters.STRING_BUILDER_FACTORY);
        factories.add(TypeAdapters.STRING_BUFFER_FACTORY);
        factories.add(new TypeAdapters$31(BigDecimal.class, TypeAdapters.BIG_DECIMAL, 0));
        factories.add(new TypeAdapters$31(BigInteger.class, TypeAdapters.BIG_INTEGER, 0));
        factories.add(new TypeAdapters$31(LazilyParsedNumber.class, TypeAdapters.LAZILY_PARSED_NUMBER, 0));
        factories.add(TypeAdapters.URL_FACTORY);
        factories.add(TypeAdapters.URI_FACTORY);
        factories.add(TypeAdapters.UUID_FACTORY);
        factories.add(TypeAdapters.CURRENCY_FACTORY);
        factories.add(TypeAdapters.LOCALE_FACTORY);
        factories.add(TypeAdapters.INET_ADDRESS_FACTORY);
        factories.add(TypeAdapters.BIT_SET_FACTORY);
        factories.add(DateTypeAdapter.FACTORY);
        factories.add(TypeAdapters.CALENDAR_FACTORY);
        // SQL date/time factories are added only when java.sql types are present at runtime.
        if (SqlTypesSupport.SUPPORTS_SQL_TYPES) {
            factories.add(SqlTypesSupport.TIME_FACTORY);
            factories.add(SqlTypesSupport.DATE_FACTORY);
            factories.add(SqlTypesSupport.TIMESTAMP_FACTORY);
        }
        factories.add(ArrayTypeAdapter.FACTORY);
        factories.add(TypeAdapters.CLASS_FACTORY);
        factories.add(new MapTypeAdapterFactory(constructors, 1));
        factories.add(new MapTypeAdapterFactory(constructors, 0));
        // The same instance goes into the list and to the reflective factory below, which sits
        // last as the catch-all for ordinary classes.
        MapTypeAdapterFactory sharedFactory = new MapTypeAdapterFactory(constructors, 2);
        factories.add(sharedFactory);
        factories.add(TypeAdapters.ENUM_FACTORY);
        factories.add(new ReflectiveTypeAdapterFactory(constructors, 1, excluder, sharedFactory, emptyList));
        Collections.unmodifiableList(factories);

        // These colours are assigned only after the Gson block above completes; an exception there
        // fails class initialisation and leaves every slope constant unreachable.
        SLOPE_GREEN = ColorKt.Color(4285513587L);
        SLOPE_LIME = ColorKt.Color(4290170706L);
        SLOPE_GOLD = ColorKt.Color(4294099278L);
        SLOPE_ORANGE = ColorKt.Color(4293888583L);
        SLOPE_RED = ColorKt.Color(4292892491L);
        SLOPE_PLUM = ColorKt.Color(4288367541L);
        // Six bands in ascending label order, each pairing a colour with its label; the last,
        // "25+", has no upper bound. A new band needs both a colour constant and a label here.
        SLOPE_BANDS = CollectionsKt.listOf(new Pair[]{new Pair(new Color(SLOPE_GREEN), "0-5"), new Pair(new Color(SLOPE_LIME), "5-10"), new Pair(new Color(SLOPE_GOLD), "10-15"), new Pair(new Color(SLOPE_ORANGE), "15-20"), new Pair(new Color(SLOPE_RED), "20-25"), new Pair(new Color(SLOPE_PLUM), "25+")});
    }

    /**
     * Accepts four shapes: JSON null, an array of segments, an object with a "points" array, or a
     * string holding an encoded segment array. Every other shape or failure yields an empty list,
     * so callers cannot tell bad data from no data. Points keep source order, and segments are
     * concatenated without merging shared endpoints.
     */
    public static final List<HikePoint> extractPointsFromGeometry(JsonElement geometry) {
        try {
            JsonElement geom = geometry;
            // JsonNull is itself a JsonPrimitive; testing it first keeps it out of the string
            // branch.
            if (geom instanceof JsonNull) {
                return CollectionsKt.emptyList();
            }
            if (!(geom instanceof JsonPrimitive)) {
                if (geom instanceof JsonArray) {
                    // Json.Default rejects unknown keys, so one extra field anywhere throws and
                    // the whole result becomes empty.
                    List<Segment> segments = (List<Segment>) Json.Default.decodeFromJsonElement(new ArrayListSerializer(Segment.Companion.serializer()), geom);
                    List<HikePoint> allPoints = new ArrayList<>();
                    Iterator<Segment> segmentIterator = segments.iterator();
                    while (segmentIterator.hasNext()) {
                        Segment segment = segmentIterator.next();
                        CollectionsKt.addAll(allPoints, segment.getPoints());
                    }
                    List<HikePoint> withElevation = new ArrayList<>();
                    Iterator<HikePoint> pointIterator = allPoints.iterator();
                    while (pointIterator.hasNext()) {
                        HikePoint p = pointIterator.next();
                        // Keep points carrying at least one elevation value
                        if (!(p.getElevation() == null && p.getElevation_smoothed() == null)) {
                            withElevation.add(p);
                        }
                    }
                    return withElevation;
                } else if (geom instanceof JsonObject) {
                    // A missing "points" key gives null, which fails the array test and falls
                    // through to the empty result.
                    JsonElement ptsElem = (JsonElement) ((JsonObject) geom).get("points");
                    if (ptsElem instanceof JsonArray) {
                        List<HikePoint> objectPoints = (List<HikePoint>) Json.Default.decodeFromJsonElement(new ArrayListSerializer(HikePoint.Companion.serializer()), ptsElem);
                        List<HikePoint> withElevation = new ArrayList<>();
                        Iterator<HikePoint> pointIterator = objectPoints.iterator();
                        while (pointIterator.hasNext()) {
                            HikePoint p2 = pointIterator.next();
                            if (!(p2.getElevation() == null && p2.getElevation_smoothed() == null)) {
                                withElevation.add(p2);
                            }
                        }
                        return withElevation;
                    }
                }
                // Reached only for an object without a "points" array.
                return CollectionsKt.emptyList();
            }
            // Number and boolean primitives carry no geometry.
            if (!((JsonPrimitive) geom).isString()) {
                return CollectionsKt.emptyList();
            }
            // getContent returns the unquoted text, which is itself JSON and is parsed a second
            // time below.
            String jsonString = ((JsonPrimitive) geom).getContent();

            List<Segment> stringSegments = (List<Segment>) Json.Default.decodeFromString(new ArrayListSerializer(Segment.Companion.serializer()), jsonString);
            List<HikePoint> stringPoints = new ArrayList<>();
            Iterator<Segment> segmentIterator = stringSegments.iterator();
            while (segmentIterator.hasNext()) {
                Segment segment2 = segmentIterator.next();
                CollectionsKt.addAll(stringPoints, segment2.getPoints());
            }
            List<HikePoint> withElevation = new ArrayList<>();
            Iterator<HikePoint> pointIterator = stringPoints.iterator();
            while (pointIterator.hasNext()) {
                HikePoint p3 = pointIterator.next();
                if (!(p3.getElevation() == null && p3.getElevation_smoothed() == null)) {
                    withElevation.add(p3);
                }
            }
            return withElevation;
        } catch (Throwable e) {
            return CollectionsKt.emptyList();
        }
    }
}
