/*
 * Draws a 1080×1920 share image of a hike and can save it as a PNG behind a content URI. build
 * paints in layers, each over the last: an optional gradient, the GPS track with a shadow and
 * start and end dots, the name, three stat blocks and a logo. The track is fitted into a box at
 * the top through TraceBounds and projectPoint. The text rows are placed from that box's height,
 * which isStory changes.
 */
package com.example.isomaps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import io.sentry.instrumentation.file.SentryFileOutputStream;
import androidx.core.content.FileProvider;

import com.example.isomaps.model.Hike;
import com.example.isomaps.model.HikePoint;
import com.isomaps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class HikeShareImageBuilder {

    /**
     * Orange strokes the track line; the two background colours are the top and bottom stops of
     * the vertical gradient used when useDefaultGradient is true.
     */
    public static final int COLOR_ORANGE = Color.parseColor("#E8651A");
    public static final int COLOR_BG_TOP = Color.parseColor("#1a1a2e");
    public static final int COLOR_BG_BOTTOM = Color.parseColor("#16213e");
    
    /**
     * Returns a new ARGB_8888 bitmap. The flags select miles and feet, the gradient background,
     * and the story layout, which uses a shorter trace box and stacks the stats vertically.
     */
    public static Bitmap build(Context context, Hike hike, List<HikePoint> tracePoints, boolean isMiles, boolean useDefaultGradient, boolean isStory) {
        int width = 1080;
        int canvasHeight = 1920;
        int pad = 60;

        // With useDefaultGradient false nothing fills the background, so untouched pixels stay
        // fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        // 1. Fond (Gradient ou Transparent)
        if (useDefaultGradient) {
            Paint bgPaint = new Paint();
            bgPaint.setShader(new LinearGradient(0, 0, 0, canvasHeight, COLOR_BG_TOP, COLOR_BG_BOTTOM, Shader.TileMode.CLAMP));
            c.drawRect(0, 0, width, canvasHeight, bgPaint);
        }

        // 2. Dessiner le Trace GPS (Contour)
        boolean has_trace = tracePoints.size() >= 2;
        // Fewer than two points can't form a line, and an empty list would make minOrThrow throw,
        // so the whole track block is skipped.
        if (has_trace) {
            List<Double> lats = new ArrayList<>();
            for (HikePoint p : tracePoints) lats.add(p.getLat());
            List<Double> lons = new ArrayList<>();
            for (HikePoint p : tracePoints) lons.add(p.getLng());
            double minLat = CollectionsKt.minOrThrow(lats);
            double maxLat = CollectionsKt.maxOrThrow(lats);
            double minLon = CollectionsKt.minOrThrow(lons);
            double maxLon = CollectionsKt.maxOrThrow(lons);
            double latSpan = maxLat - minLat;
            double lonSpan = maxLon - minLon;
            // A flat or single-spot track would give a zero span and a division by zero in
            // projectPoint; the 0.001-degree floor prevents that.
            if (latSpan < 0.001) latSpan = 0.001;
            if (lonSpan < 0.001) lonSpan = 0.001;
            // Trace box height in pixels: 806.4 for stories, 883.2 otherwise.
            float traceH = isStory ? 1920f * 0.42f : 1920f * 0.46f;
            // Use the larger span on both axes, centred on the track's midpoint. For example,
            // spans of 0.02 and 0.05 both become 0.05. The longitude span is then widened by the
            // ratio of usable width (996 px) to usable height, so one degree maps the same way on
            // each axis.
            if (lonSpan > latSpan) latSpan = lonSpan; else lonSpan = latSpan;
            // Overwrites the equalised lonSpan. Non-story example: 0.05 × 996 / 799.2 ≈ 0.0623, so
            // the window covers more longitude than latitude and fills the full width.
            lonSpan = latSpan * (1080f - 84f) / (traceH - 84f);
            double centerLat = (minLat + maxLat) / 2;
            double centerLon = (minLon + maxLon) / 2;
            // Subtracting half a span from the centre puts the track's midpoint in the middle of
            // the box.
            TraceBounds bounds = new TraceBounds(centerLat - latSpan / 2, centerLon - lonSpan / 2, latSpan, lonSpan);

            Path path = new Path();
            int idx = 0;
            // The first point starts the path with moveTo; each later point adds a straight
            // segment.
            for (HikePoint p : tracePoints) {
                PointF pt = projectPoint(p, bounds, traceH);
                if (idx == 0) path.moveTo(pt.x, pt.y);
                else path.lineTo(pt.x, pt.y);
                idx++;
            }

            Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadow.setStyle(Paint.Style.STROKE);
            shadow.setColor(Color.argb(80, 0, 0, 0));
            shadow.setStrokeWidth(17f);
            shadow.setStrokeCap(Paint.Cap.ROUND);
            shadow.setStrokeJoin(Paint.Join.ROUND);
            // save/restore keeps the 3 px offset to the shadow only; being 3 px wider than the
            // line, the shadow leaves a thin dark edge once the line is drawn over it.
            c.save();
            c.translate(3f, 3f);
            c.drawPath(path, shadow);
            c.restore();

            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            line.setStyle(Paint.Style.STROKE);
            line.setColor(COLOR_ORANGE);
            line.setStrokeWidth(14f);
            line.setStrokeCap(Paint.Cap.ROUND);
            line.setStrokeJoin(Paint.Join.ROUND);
            c.drawPath(path, line);

            // Dots come after the line so they sit on top; the end dot is last, so on a loop where
            // both project to one spot the red hides the green.
            PointF pStart = projectPoint((HikePoint)CollectionsKt.first(tracePoints), bounds, traceH);
            Paint pDot = new Paint(Paint.ANTI_ALIAS_FLAG);
            pDot.setColor(Color.rgb(76, 175, 80)); // Vert départ
            c.drawCircle(pStart.x, pStart.y, 22f, pDot);
            PointF pEnd = projectPoint((HikePoint)CollectionsKt.last(tracePoints), bounds, traceH);
            pDot.setColor(Color.rgb(244, 67, 54)); // Rouge arrivée
            c.drawCircle(pEnd.x, pEnd.y, 22f, pDot);
        }
        // Recomputed outside the track block so the name and stats sit at the same height with or
        // without a track; the name starts 80 px below the box, e.g. at 963.2 in the non-story
        // layout.
        float traceH_val = isStory ? 1920f * 0.42f : 1920f * 0.46f;
        float traceBottom = traceH_val + 80f;

        // 3. Nom de la randonnée
        String nameText = hike.getName();
        TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(88f);
        namePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Wraps within 960 px (width minus both pads), centred, at most two lines, with an
        // ellipsis ending the second.
        StaticLayout nameLayout = StaticLayout.Builder.obtain(nameText, 0, nameText.length(), namePaint, width - pad * 2)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setMaxLines(2)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
        c.save();
        c.translate(pad, traceBottom);
        nameLayout.draw(c);
        c.restore();

        // 4. Statistiques
        float statsY = traceH_val + (isStory ? 280f : 330f);

        // Non-story places the blocks side by side at the centres of the canvas thirds; stories
        // centre all three at 540 and separate them with statStep.
        float[] statColX = {180f, 540f, 900f};
        String distVal, distUnit;
        
        if (isStory) {
            statColX = new float[]{540f, 540f, 540f};
        }

        Double distance = hike.getDistance();
        // A null distance shows as 0.0. The value is treated as metres: 12345 becomes 12.3 km or ≈
        // 7.7 mi. String.format uses the default locale, so the decimal separator may be a comma.
        double dist = distance != null ? distance : 0.0;
        if (isMiles) {
            distVal = String.format("%.1f", dist / 1609.344);
            distUnit = "mi";
        } else {
            distVal = String.format("%.1f", dist / 1000.0);
            distUnit = "km";
        }

        String elevVal, elevUnit;
        Double elevationGain = hike.getElevation_gain();
        double elev = elevationGain != null ? elevationGain : 0.0;
        if (isMiles) {
            // Metres to whole feet, e.g. 850 m becomes 2789 ft.
            elevVal = String.format("%.0f", elev * 3.28084);
            elevUnit = "ft";
        } else {
            elevVal = String.format("%.0f", elev);
            elevUnit = "m";
        }

        // Treated as seconds and cut to whole minutes: 5400 gives 1h30, 3660 gives 1h01 through
        // the zero pad, and 2700 gives 45'.
        long secs = (long)hike.getEstimated_duration();
        long h = secs / 3600;
        long m = (secs % 3600) / 60;
        String timeVal = h > 0 ? h + "h" + StringsKt.padStart(String.valueOf(m), 2, '0') : m + "'";
        // An empty unit makes drawStatColumn draw only the value for the time block.
        String timeUnit = "";

        // Stories move each block 200 px lower (y, y+200, y+400); otherwise all three share one
        // row.
        float statStep = isStory ? 200f : 0f;
        drawStatColumn(c, statColX[0], statsY, "DISTANCE", distVal, distUnit, isStory);
        drawStatColumn(c, statColX[1], statsY + statStep, "ELEVATION", elevVal, elevUnit, isStory);
        drawStatColumn(c, statColX[2], statsY + statStep * 2f, "TIME", timeVal, timeUnit, isStory);

        // 5. Logo IsoMaps
        Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logoblanc);
        // decodeResource can return null, and then no logo is drawn. The logo is scaled to a fixed
        // height keeping its aspect ratio and centred horizontally; its top is at 1728 px for
        // stories, 1593.6 px otherwise.
        if (bitmapLogo != null) {
            float logoTargetH = isStory ? 170f : 220f;
            float scale = logoTargetH / bitmapLogo.getHeight();
            float logoTargetW = bitmapLogo.getWidth() * scale;
            float logoX = (width - logoTargetW) / 2;
            float logoY = isStory ? canvasHeight * 0.9f : canvasHeight * 0.83f;
            RectF destRect = new RectF(logoX, logoY, logoX + logoTargetW, logoY + logoTargetH);
            c.drawBitmap(bitmapLogo, (Rect)null, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
            // The decoded logo is used only here, so its pixel memory is released right after
            // drawing.
            bitmapLogo.recycle();
        }

        return bitmap;
    }

    /**
     * Draws one block centred on cx: label baseline at topY, value baseline 140 px lower. build
     * passes isStory as isHorizontal.
     */
    public static void drawStatColumn(Canvas c, float cx, float topY, String label, String value, String unit, boolean isHorizontal) {
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.argb(160, 255, 255, 255));
        labelPaint.setTextSize(40f);
        Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        labelPaint.setTypeface(boldTypeface);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setLetterSpacing(0.15f);

        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(104f);
        valuePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(Color.argb(160, 255, 255, 255));
        unitPaint.setTextSize(50f);
        unitPaint.setTypeface(Typeface.DEFAULT);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        c.drawText(label, cx, topY, labelPaint);
        
        // Side by side: the value, a 14 px gap and the unit are measured and the group is centred
        // by drawing both left-aligned from startX. Widths 200 and 60 give totalW 274 and startX
        // cx − 137.
        if (isHorizontal && unit.length() > 0) {
            float vw = valuePaint.measureText(value);
            float uw = unitPaint.measureText(unit);
            float totalW = vw + 14f + uw;
            float startX = cx - totalW / 2;
            
            Paint vPaint = new Paint(valuePaint);
            vPaint.setTextAlign(Paint.Align.LEFT);
            Paint uPaint = new Paint(unitPaint);
            uPaint.setTextAlign(Paint.Align.LEFT);
            
            c.drawText(value, startX, topY + 140f, vPaint);
            c.drawText(unit, startX + vw + 14f, topY + 140f, uPaint);
        } else {
            // Stacked layout: the unit is centred 60 px below the value; with an empty unit only
            // the value appears.
            c.drawText(value, cx, topY + 140f, valuePaint);
            if (unit.length() > 0) {
                c.drawText(unit, cx, topY + 200f, unitPaint);
            }
        }
    }

    /**
     * Maps longitude to x and latitude to y inside a 42 px margin of a 1080 × areaH box, with y
     * flipped so north is up. A point at the window centre lands at x 540, y areaH/2.
     */
    public static PointF projectPoint(HikePoint p, TraceBounds bounds, float areaH) {
        float pad = 42f;
        float usableW = 1080f - pad * 2;
        float usableH = areaH - pad * 2;
        float x = (float) ((p.getLng() - bounds.minLon) / bounds.lonSpan) * usableW + pad;
        float y = (float) (1.0 - (p.getLat() - bounds.minLat) / bounds.latSpan) * usableH + pad;
        return new PointF(x, y);
    }

    /**
     * Writes the bitmap as PNG (lossless, so quality 100 changes nothing) into the cache
     * directory, replacing any same-named file. Returns a FileProvider URI whose authority is the
     * package name plus ".provider", which must match a provider declared for the app.
     */
    public static Uri saveToCacheAndGetUri(Context context, Bitmap bitmap, String filename) {
        try {
            File f = new File(context.getCacheDir(), filename);
            FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(f), f);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                // Closing in finally frees the file even when compress throws.
                fos.close();
            }
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
        } catch (Throwable t) {
            // Any failure, a checked IOException included, propagates unchanged rather than
            // wrapped.
            throw sneakyThrow(t);
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original object is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * Projection window: the minimum corner plus spans in degrees. When built by
     * HikeShareImageBuilder.build, latSpan is at least 0.001 and lonSpan is latSpan scaled by the
     * trace area's usable width-to-height ratio.
     */
    public static final class TraceBounds {
        public final double minLat;
        public final double minLon;
        public final double latSpan;
        public final double lonSpan;

        public TraceBounds(double minLat, double minLon, double latSpan, double lonSpan) {
            this.minLat = minLat;
            this.minLon = minLon;
            this.latSpan = latSpan;
            this.lonSpan = lonSpan;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof TraceBounds)) {
                return false;
            }
            TraceBounds traceBounds = (TraceBounds) other;
            // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, matching
            // Double.hashCode so equal bounds hash alike.
            if (Double.compare(this.minLat, traceBounds.minLat) != 0) {
                return false;
            }
            if (Double.compare(this.minLon, traceBounds.minLon) != 0) {
                return false;
            }
            if (Double.compare(this.latSpan, traceBounds.latSpan) != 0) {
                return false;
            }
            return Double.compare(this.lonSpan, traceBounds.lonSpan) == 0;
        }

        @Override
        public final int hashCode() {
            int partial = (((Double.hashCode(this.minLat) * 31
                    + Double.hashCode(this.minLon)) * 31) + Double.hashCode(this.latSpan)) * 31;
            return Double.hashCode(this.lonSpan) + partial;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("TraceBounds(minLat=");
            sb.append(this.minLat);
            sb.append(", minLon=");
            sb.append(this.minLon);
            sb.append(", latSpan=");
            sb.append(this.latSpan);
            sb.append(", lonSpan=");
            sb.append(this.lonSpan);
            sb.append(")");
            return sb.toString();
        }
    }
}
