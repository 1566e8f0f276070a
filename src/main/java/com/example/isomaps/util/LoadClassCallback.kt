/*
 * Bundles several Sentry callback interfaces in one class: classId picks the behaviour, and target
 * is cast to whatever type that id expects. onShake always treats target as a
 * FeedbackShakeIntegration and accept always treats it as an IScope. evaluate and run switch on
 * classId: evaluate returns a serializer, a class-availability result, the executor itself or a
 * file-backed breadcrumbs queue, and run copies session start, gesture or replay state between the
 * target and the scope. Both fields are fixed at construction, and a mismatched id and target
 * fails with ClassCastException only when the method is called.
 */
package com.example.isomaps.util

import android.app.Activity

import androidx.camera.camera2.interop.`CaptureRequestOptions$Builder$$ExternalSyntheticLambda0`

import io.sentry.CombinedScopeView
import io.sentry.FeedbackApi
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryExecutorService
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.AppState
import io.sentry.android.core.`AppState$$ExternalSyntheticLambda0`
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.LifecycleWatcher
import io.sentry.android.core.SentryShakeDetector
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BaseCaptureStrategy
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.cache.CacheUtils
import io.sentry.cache.EnvelopeCache
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.EmptyObjectQueue
import io.sentry.cache.tape.FileObjectQueue
import io.sentry.cache.tape.ObjectQueue
import io.sentry.cache.tape.QueueFile

import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import okio.Path

class LoadClassCallback : SentryShakeDetector.Listener, ScopeCallback, LazyEvaluator.Evaluator<Any?>,
    Scope.IWithPropagationContext {

    /**
     * Read by both evaluate and run, each with its own set of ids, so an instance only makes sense
     * for the interface whose branch its id selects.
     */
    @JvmField
    val classId: Int

    @JvmField
    val target: Any?

    constructor (companion: Path.Companion, logger: ILogger) :
            super() {
        // Id 0 with the logger as target selects the FrameMetricsAggregator availability check in
        // evaluate.
        this.classId = 0
        this.target = logger
    }

    constructor (enclosingClass: Any?, id: Int) :
            super() {
        this.classId = id
        this.target = enclosingClass
    }

    override fun onShake() {
        val target: FeedbackShakeIntegration = target as FeedbackShakeIntegration
        val ref: Reference<*>? = target.currentActivityRef
        val currentActivity: Activity?
        if (ref != null) {
            // The activity is reached through a Reference, so it is null when the reference is
            // missing or has already been cleared.
            currentActivity = ref.get() as Activity?
        } else {
            currentActivity = null
        }
        // A null inBackground, where the state is not known yet, does not block the dialog; only a
        // definite true does.
        val inBackground: Boolean? = AppState.instance.inBackground
        if (currentActivity != null && target.options != null && !target.isDialogShowing && inBackground !=
            true
        ) {
            // runOnUiThread runs the action at once when called on the UI thread and posts it to
            // that thread otherwise.
            currentActivity.runOnUiThread(
                `AppState$$ExternalSyntheticLambda0`(
                    1,
                    target,
                    currentActivity
                )
            )
        }
    }

    /**
     * The passed context is ignored; the target scope always gets a fresh propagation context.
     */
    override fun accept(propagationContext: PropagationContext) {
        (target as IScope).setPropagationContext(PropagationContext())
    }

    override fun evaluate(): Any? {
        val i: Int = this.classId
        val logger: Any? = this.target
        when (i) {
            8 -> return (logger as EnvelopeCache).options.getSerializer()
            0 -> {
                return Path.Companion.isClassAvailable(
                    "androidx.core.app.FrameMetricsAggregator",
                    logger as ILogger
                )
            }

            4 -> {
                // Id 4 hands back the target unchanged.
                val scheduledExecutorService: SentryExecutorService = logger as SentryExecutorService
                return scheduledExecutorService
            }

            else -> {
                // Every id other than 8, 0 and 4 falls into this branch, so it requires a
                // PersistingScopeObserver target.
                val store = logger as PersistingScopeObserver
                val options: SentryOptions = store.options
                // When no cache dir is available, the observer gets an EmptyObjectQueue instead of
                // a file-backed one.
                val cacheDir = CacheUtils.ensureCacheDir(options, ".scope-cache")
                val createEmpty: ObjectQueue<*>
                if (cacheDir == null) {
                    options.getLogger().log(
                        SentryLevel.INFO,
                        "Cache dir is not set, cannot store in scope cache"
                    )
                    createEmpty = EmptyObjectQueue<Any?>()
                } else {
                    val file = File(cacheDir, "breadcrumbs.json")
                    var createFromFile: QueueFile
                    try {
                        val maxBreadcrumbs = options.getMaxBreadcrumbs()
                        val initializeFromFile = QueueFile.initializeFromFile(file)
                        try {
                            // If the QueueFile constructor throws, the already opened file is
                            // closed before rethrowing, so the outer handler sees the error with
                            // no open handle left behind.
                            createFromFile = QueueFile(file, initializeFromFile, maxBreadcrumbs)
                        } catch (throwable: Throwable) {
                            initializeFromFile.close()
                            throw throwable
                        }
                    } catch (ignored: IOException) {
                        // The queue file may be corrupted, start over with a fresh one
                        try {
                            // An IOException on the first attempt deletes the file and retries
                            // once with the same maxBreadcrumbs bound. A second IOException is
                            // logged and yields an empty queue, while non-IO throwables propagate
                            // to the caller.
                            file.delete()
                            val maxBreadcrumbs2 = options.getMaxBreadcrumbs()
                            val initializeFromFile2 = QueueFile.initializeFromFile(file)
                            try {
                                createFromFile = QueueFile(file, initializeFromFile2, maxBreadcrumbs2)
                            } catch (throwable2: Throwable) {
                                initializeFromFile2.close()
                                throw throwable2
                            }
                        } catch (throwable3: IOException) {
                            options.getLogger().log(
                                SentryLevel.ERROR,
                                "Failed to create breadcrumbs queue",
                                throwable3
                            )
                            // Returns directly instead of going through createEmpty, skipping the
                            // FileObjectQueue wrapping below.
                            return EmptyObjectQueue<Any?>()
                        }
                    }
                    // FeedbackApi with id 15 is the converter that FileObjectQueue uses to read
                    // and write the elements of the queue file.
                    val serializer = FeedbackApi(store, 15)
                    val obj = FileObjectQueue(createFromFile, serializer)
                    createEmpty = obj
                }
                return createEmpty
            }
        }
    }

    override fun run(scope: IScope) {
        val i: Int = this.classId
        val lastUpdatedSession: Any? = this.target
        when (i) {
            2 -> {
                // Only a zero counter is filled in, so the first session start seen is kept and
                // later runs leave it alone. A session without a start time also leaves the
                // counter at zero.
                val count: AtomicLong = (lastUpdatedSession as LifecycleWatcher).lastUpdatedSession
                if (count.get() == 0L) {
                    val session = scope.getSession()
                    if (session != null && session.getStarted() != null) {
                        count.set(session.getStarted()
                            .getTime())
                    }
                }
                return
            }

            3 -> {
                val target = lastUpdatedSession as AtomicBoolean
                val session = scope.getSession()
                if (session != null && session.getStarted() != null) {
                    // The flag is only ever set to true here, never cleared.
                    target.set(true)
                }
                return
            }

            5 -> {
                val target = lastUpdatedSession as SentryGestureListener
                // The scope's current transaction is handed to the lambda tagged 25 together with
                // the listener and the scope.
                scope.withTransaction(
                    `CaptureRequestOptions$Builder$$ExternalSyntheticLambda0`(
                        25,
                        target,
                        scope
                    )
                )
                return
            }

            6 -> {
                val bufferCaptureStrategy: BaseCaptureStrategy = lastUpdatedSession as BufferCaptureStrategy
                // Id 6 copies the buffer strategy's current replay id onto the scope.
                scope.setReplayId(bufferCaptureStrategy.getCurrentReplayId())
                return
            }

            else -> {
                // Every id other than 2, 3, 5 and 6 lands here and requires a
                // SessionCaptureStrategy target.
                val sessionCaptureStrategy: BaseCaptureStrategy = lastUpdatedSession as SessionCaptureStrategy
                scope.setReplayId(sessionCaptureStrategy.getCurrentReplayId())
                val screen: String? = scope.getScreen()
                val currentScreen: String?
                if (screen != null) {
                    // For "com.example.MainActivity" this gives "MainActivity"; a screen name with
                    // no dot is kept whole.
                    currentScreen = screen.substringAfterLast('.', screen)
                } else {
                    currentScreen = null
                }
                sessionCaptureStrategy.screenAtStart = currentScreen
                return
            }
        }
    }
}
