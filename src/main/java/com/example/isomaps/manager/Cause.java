/*
 * Gathers several unrelated factory and callback roles behind one class. Its roles are a style
 * check read from theme attributes, a list constructor, lazy creation of the shared
 * OfflineMapManager, a failure logger, a monitor wake-up when a thread exits, an ML Kit
 * thread-pool factory and creation of MapLibre modules. The class has no instance fields. Its one
 * point of coordination is this object's monitor, which is used both by the locked block in
 * getInstance and by threadExiting.
 */
package com.example.isomaps.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;

import androidx.core.util.Preconditions;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.example.isomaps.data.OfflineDatabase;
import com.example.isomaps.manager.OfflineMapManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.gson.internal.ObjectConstructor;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.coroutines.CoroutineContext;

import okhttp3.Request;

import org.maplibre.android.LibraryLoaderProvider;
import org.maplibre.android.ModuleProvider;
import org.maplibre.android.ModuleProviderImpl;
import org.maplibre.android.http.HttpRequest;
import org.maplibre.android.maps.renderer.surfaceview.MapLibreGLSurfaceView;

public class Cause implements CreationExtras.Key, CoroutineContext.Key, ObjectConstructor, ComponentFactory, OnFailureListener, ModuleProvider {

    public static Cause DEFAULT;
    public static Cause create(Context context, int styleResId) {
        // A style id of 0 fails with IllegalArgumentException before any resources are read.
        Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray attributes = context.obtainStyledAttributes(styleResId, R.styleable.MaterialCalendarItem);
        // Insets are read from the MaterialCalendarItem styleable by index and default to 0 when
        // an attribute is absent. The indices are not in left, top, right, bottom order: index 2
        // gives the top inset and index 1 the right.
        int left = attributes.getDimensionPixelOffset(0, 0);
        int top = attributes.getDimensionPixelOffset(2, 0);
        int right = attributes.getDimensionPixelOffset(1, 0);
        int bottom = attributes.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(left, top, right, bottom);
        MaterialResources.getColorStateList(context, attributes, 4);
        MaterialResources.getColorStateList(context, attributes, 9);
        MaterialResources.getColorStateList(context, attributes, 7);
        attributes.getDimensionPixelSize(8, 0);
        ShapeAppearanceModel.builder(context, attributes.getResourceId(5, 0), attributes.getResourceId(6, 0)).build(); // an AbsoluteCornerSize of 0 by default
        // The TypedArray is recycled once every read is done. The Rect already holds copies of the
        // insets, so the checks below do not touch the array.
        attributes.recycle();
        Cause cause = new Cause();
        // A negative inset makes checkArgumentNonnegative throw IllegalArgumentException, so the
        // new Cause is returned only when all four insets are zero or more.
        Preconditions.checkArgumentNonnegative(rect.left);
        Preconditions.checkArgumentNonnegative(rect.top);
        Preconditions.checkArgumentNonnegative(rect.right);
        Preconditions.checkArgumentNonnegative(rect.bottom);
        return cause;
    }

    @Override
    public Object construct() {
        // Returns a fresh, empty ArrayList on each call, because Gson fills the instance a
        // constructor gives it.
        return new ArrayList();
    }

    public OfflineMapManager getInstance(Context context, OfflineDatabase offlineDatabase) {
        // Calling getClass throws NullPointerException for a null context before any lock is
        // taken.
        context.getClass();
        OfflineMapManager offlineMapManager = OfflineMapManager.INSTANCE;
        // Double-checked creation. The first read takes no lock. If it finds null, the caller
        // locks this object's monitor and reads again, so a thread that waited on the lock reuses
        // a manager another thread just created instead of building a second one.
        if (offlineMapManager == null) {
            synchronized (this) {
                offlineMapManager = OfflineMapManager.INSTANCE;
                if (offlineMapManager == null) {
                    // The application context is stored rather than the context passed in, and
                    // requireNonNull throws if the context has none.
                    OfflineMapManager created = new OfflineMapManager(Objects.requireNonNull(context.getApplicationContext()), offlineDatabase);
                    OfflineMapManager.INSTANCE = created;
                    offlineMapManager = created;
                }
            }
        }
        return offlineMapManager;
    }

    @Override
    public void onFailure(Exception exc) {
        // The failure is logged at error level under the tag OptionalModuleUtils through Sentry's
        // logcat adapter and is not rethrown.
        SentryLogcatAdapter.e("OptionalModuleUtils", "Failed to request modules install request", exc);
    }

    /**
     * The method must be synchronized because notifyAll requires the caller to own this object's
     * monitor; without it the call throws IllegalMonitorStateException.
     */
    public synchronized void threadExiting(Thread thread) {
        // MapLibre keeps its GLThread (and its exited flag) to itself: waiters test thread.isAlive().
        notifyAll();
    }

    @Override
    public Object create(ComponentContainer builder) {
        // A new MlKitThreadPool is built on each call.
        return new MlKitThreadPool();
    }

    /** MapLibre's own HTTP request module, as its default module provider makes it. */
    @Override
    public HttpRequest createHttpRequest() {
        // A new ModuleProviderImpl is built on each call, so nothing is cached between requests.
        return new ModuleProviderImpl().createHttpRequest();
    }

    /** MapLibre's own native library loader, as its default module provider makes it. */
    @Override
    public LibraryLoaderProvider createLibraryLoaderProvider() {
        return new ModuleProviderImpl().createLibraryLoaderProvider();
    }
}
