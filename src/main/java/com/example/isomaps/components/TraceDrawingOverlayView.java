/*
 * Turns single-finger touches into either a drawn stroke or a waypoint drag, depending on
 * penActive, and reports each gesture to callbacks the host sets. In pen mode each down resets the
 * stroke path, each move extends it and reports the point, and onDraw renders it. In drag mode
 * hitTestWaypoint picks the waypoint, the drag callbacks follow the finger, and a main-looper
 * timer turns a still hold into a long press. Returning false declines an event so views below can
 * handle it, which is how multi-touch and the reserved bottom strip pass through.
 */
package com.example.isomaps.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * TraceDrawingOverlayView — Canvas-based trace drawing + waypoint drag overlay.
 *
 * Draw mode (penActive=true):
 *   Finger DOWN → starts stroke, fires onStart
 *   Finger MOVE → extends path, fires onPoint
 *   Finger UP / CANCEL → ends stroke, fires onEnd
 *   Two-finger touch → passed through to the views below for zoom/pan
 *
 * Waypoint drag mode (penActive=false):
 *   Finger DOWN on existing waypoint marker → starts drag, fires onWaypointDragStart
 *   Finger MOVE → fires onWaypointDragMove with current screen position
 *   Finger UP → fires onWaypointDragEnd with final position
 *   Holding still on a marker → fires onWaypointLongPress
 */
public final class TraceDrawingOverlayView extends View {

    /**
     * Stroke-only paint with a 6 px width and round joins and caps, so the line segments added on
     * each move join smoothly.
     */
    public final Paint paint;

    /**
     * Holds only the current stroke: each accepted down in pen mode resets it before the first
     * point is added.
     */
    public final Path path;
    /**
     * drawing is true from an accepted down until lift, cancel or a second finger; moves extend
     * the path only while it is set.
     */
    public boolean drawing     = false;
    public boolean passThrough = false;   // true during pinch/multi-touch

    /** When false, the view handles waypoint drags instead of drawing. */
    public boolean penActive = true;

    /** Bottom area in PIXELS reserved for bar — don't draw there. */
    public float reservedBottomPx = 0f;

    /**
     * Each callback may be null; every invocation checks for null first.
     */
    public Function0<Unit>         onStart = null;
    public Function1<PointF, Unit> onPoint = null;
    public Function0<Unit>         onEnd   = null;

    /**
     * Returns the 0-based index of the draggable waypoint whose marker is under
     * the given screen point, or null if none.
     */
    public Function1<PointF, Integer> hitTestWaypoint = null;
    /**
     * The drag and long-press callbacks receive the index that hitTestWaypoint returned on the
     * down.
     */
    public Function1<Integer, Unit> onWaypointDragStart = null;
    public Function2<Integer, PointF, Unit> onWaypointDragMove = null;
    public Function2<Integer, PointF, Unit> onWaypointDragEnd  = null;
    public Function1<Integer, Unit> onWaypointLongPress = null;

    /**
     * Non-null only while a drag is active; the long-press runnable clears it, so a later lift
     * does not report a drag end.
     */
    public Integer draggingWaypoint = null;
    /**
     * Position of the down on a marker; moves measure their distance from it against touchSlop.
     */
    public PointF downPoint;
    /**
     * Set by the long-press runnable and reset only when a down lands on a marker; while true,
     * lifts and other events are consumed.
     */
    public boolean longPressFired = false;
    public final int touchSlop;
    /**
     * Bound to the main looper, so the long-press runnable runs on the same thread as touch
     * handling.
     */
    public final Handler longPressHandler;
    public Runnable longPressRunnable = null;

    public TraceDrawingOverlayView(Context context) {
        super(context, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.parseColor("#2563EB"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
        downPoint = new PointF();
        // Scaled for screen density, in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressHandler = new Handler(Looper.getMainLooper());
    }

    public Function1<PointF, Integer> getHitTestWaypoint() {
        return hitTestWaypoint;
    }

    public void setHitTestWaypoint(Function1<PointF, Integer> hitTestWaypoint) {
        this.hitTestWaypoint = hitTestWaypoint;
    }

    public Function0<Unit> getOnEnd() {
        return onEnd;
    }

    public void setOnEnd(Function0<Unit> onEnd) {
        this.onEnd = onEnd;
    }

    public Function1<PointF, Unit> getOnPoint() {
        return onPoint;
    }

    public void setOnPoint(Function1<PointF, Unit> onPoint) {
        this.onPoint = onPoint;
    }

    public Function0<Unit> getOnStart() {
        return onStart;
    }

    public void setOnStart(Function0<Unit> onStart) {
        this.onStart = onStart;
    }

    public Function2<Integer, PointF, Unit> getOnWaypointDragEnd() {
        return onWaypointDragEnd;
    }

    public void setOnWaypointDragEnd(Function2<Integer, PointF, Unit> onWaypointDragEnd) {
        this.onWaypointDragEnd = onWaypointDragEnd;
    }

    public Function2<Integer, PointF, Unit> getOnWaypointDragMove() {
        return onWaypointDragMove;
    }

    public void setOnWaypointDragMove(Function2<Integer, PointF, Unit> onWaypointDragMove) {
        this.onWaypointDragMove = onWaypointDragMove;
    }

    public Function1<Integer, Unit> getOnWaypointDragStart() {
        return onWaypointDragStart;
    }

    public void setOnWaypointDragStart(Function1<Integer, Unit> onWaypointDragStart) {
        this.onWaypointDragStart = onWaypointDragStart;
    }

    public Function1<Integer, Unit> getOnWaypointLongPress() {
        return onWaypointLongPress;
    }

    public void setOnWaypointLongPress(Function1<Integer, Unit> onWaypointLongPress) {
        this.onWaypointLongPress = onWaypointLongPress;
    }

    public boolean getPenActive() {
        return penActive;
    }

    /**
     * Only stores the flag; it does not redraw or reset gesture state, so the path appears or
     * disappears on the next redraw.
     */
    public void setPenActive(boolean penActive) {
        this.penActive = penActive;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In drag mode the last stroke stays in path but is not drawn.
        if (penActive) canvas.drawPath(path, paint);
    }

    /**
     * The reserved-zone check runs before the action switch, so it also catches moves there, but
     * not lifts or cancels; such moves return false and leave drawing, drag and long-press state
     * untouched.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ── Pass-through zone at the bottom ─────────────────────────────
        if (event.getActionMasked() != MotionEvent.ACTION_UP
                && event.getActionMasked() != MotionEvent.ACTION_CANCEL
                && event.getY() >= getHeight() - reservedBottomPx) return false;

        // ── Waypoint drag mode (pen off) ────────────────────────────────
        if (!penActive) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    PointF pt = new PointF(event.getX(), event.getY());
                    // Without a hitTestWaypoint callback nothing is draggable, and every down
                    // falls through to return false.
                    Integer hit = hitTestWaypoint != null ? hitTestWaypoint.invoke(pt) : null;
                    if (hit != null) {
                        draggingWaypoint = hit;
                        downPoint = pt;
                        longPressFired = false;
                        // Drag start fires on the down itself, so a long press is always preceded
                        // by a drag start for the same index.
                        if (onWaypointDragStart != null) onWaypointDragStart.invoke(hit);
                        // Schedule long-press detection
                        if (longPressRunnable != null) longPressHandler.removeCallbacks(longPressRunnable);
                        // When it runs, the runnable marks the long press and ends the drag by
                        // clearing draggingWaypoint. It does nothing further if no drag is active.
                        longPressRunnable = () -> {
                            longPressFired = true;
                            Integer idx = draggingWaypoint;
                            if (idx == null) return;
                            draggingWaypoint = null;
                            if (onWaypointLongPress != null) onWaypointLongPress.invoke(idx);
                        };
                        // The long press fires 450 ms after the down unless a move beyond the slop
                        // or a lift removes the runnable first.
                        longPressHandler.postDelayed(longPressRunnable, 450L);
                        return true;
                    }
                    // Returning false on a down means Android delivers no further events of this
                    // gesture to the view.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    Integer idx = draggingWaypoint;
                    if (idx != null) {
                        // Cancel long-press if finger moves beyond touch slop
                        float dx = event.getX() - downPoint.x;
                        float dy = event.getY() - downPoint.y;
                        // Example: with touchSlop 24, a move of dx 15 and dy 20 gives hypot 25 >
                        // 24, which cancels the pending long press; a move of dx 10 and dy 10
                        // (about 14.1) keeps it.
                        if (Math.hypot(dx, dy) > touchSlop) {
                            if (longPressRunnable != null) longPressHandler.removeCallbacks(longPressRunnable);
                            longPressRunnable = null;
                        }
                        // Moves are reported even within the slop, so small jitter still reaches
                        // the host.
                        if (onWaypointDragMove != null) {
                            onWaypointDragMove.invoke(idx, new PointF(event.getX(), event.getY()));
                        }
                        return true;
                    }
                    // Return true only if long-press already fired (swallow remaining moves)
                    return longPressFired;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Cancel long-press runnable
                    if (longPressRunnable != null) longPressHandler.removeCallbacks(longPressRunnable);
                    longPressRunnable = null;

                    Integer idx = draggingWaypoint;
                    draggingWaypoint = null;
                    // A gesture that produced a long press ends without onWaypointDragEnd.
                    if (longPressFired) {
                        return true;
                    }
                    if (idx != null) {
                        if (onWaypointDragEnd != null) {
                            // Cancel reports a drag end at the cancel event's coordinates, just as
                            // a lift does.
                            onWaypointDragEnd.invoke(idx, new PointF(event.getX(), event.getY()));
                        }
                        return true;
                    }
                    return false;
                }
                default:
                    // Other actions, such as extra fingers, are consumed while a drag or long
                    // press is in progress.
                    return draggingWaypoint != null || longPressFired;
            }
        }

        // ── Draw mode (pen on) ──────────────────────────────────────────
        switch (event.getActionMasked()) {
            // A second finger ends any stroke in progress via onEnd but keeps its path, then
            // declines so the gesture reaches views below.
            case MotionEvent.ACTION_POINTER_DOWN: {
                passThrough = true;
                if (drawing) {
                    drawing = false;
                    if (onEnd != null) onEnd.invoke();
                    invalidate();
                }
                return false;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // At ACTION_POINTER_UP the pointer count still includes the lifting finger. With
                // three fingers, two remain and pass-through stays on; with two, one remains and
                // it turns off.
                if (event.getPointerCount() - 1 <= 1) passThrough = false;
                return false;
            }
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture recomputes passThrough, so a stale value from an earlier pinch
                // does not block the next stroke.
                passThrough = event.getPointerCount() > 1;
                if (passThrough) return false;

                drawing = true;
                PointF pt = new PointF(event.getX(), event.getY());
                // onStart fires before the path reset and the first onPoint, so the host sees the
                // start and then the down position as the first point.
                if (onStart != null) onStart.invoke();
                path.reset();
                path.moveTo(pt.x, pt.y);
                if (onPoint != null) onPoint.invoke(pt);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves are ignored during multi-touch and after a second finger has ended the
                // stroke.
                if (passThrough) return false;
                if (!drawing) return false;
                PointF pt = new PointF(event.getX(), event.getY());
                path.lineTo(pt.x, pt.y);
                if (onPoint != null) onPoint.invoke(pt);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The lift that ends a pass-through gesture clears the flag and is declined.
                if (passThrough) {
                    passThrough = false;
                    return false;
                }
                if (drawing) {
                    drawing = false;
                    if (onEnd != null) onEnd.invoke();
                    invalidate();
                    return true;
                }
                // A lift with no stroke in progress falls through to return false.
                break;
            }
        }
        return false;
    }
}
