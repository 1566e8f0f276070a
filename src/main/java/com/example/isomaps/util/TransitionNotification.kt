/*
 * Routes a transition event to the matching callback on a listener through five shared constants,
 * one each for start, end, cancel, pause and resume. Each constant forwards its two arguments
 * unchanged and keeps no state, so one instance can be reused for every listener and transition.
 */
package com.example.isomaps.util

import androidx.transition.Transition

/**
 * One fixed dispatcher per listener callback. Code that walks a listener list can pass a single
 * constant instead of branching on the event kind.
 */
fun interface TransitionNotification {
    fun notifyListener(listener: Transition.TransitionListener, transition: Transition)
    companion object {
        // @JvmField makes each constant a static field that Java code reads directly, without
        // going through a companion getter.
        @JvmField
        val ON_START = TransitionNotification {
            listener: Transition.TransitionListener,
            transition: Transition ->
            listener.onTransitionStart(transition)
        }

        @JvmField
        val ON_END = TransitionNotification {
                listener: Transition.TransitionListener,
                transition: Transition -> listener
            .onTransitionEnd(transition)
        }

        @JvmField
        val ON_CANCEL = TransitionNotification {
                listener: Transition.TransitionListener,
                transition: Transition -> listener
            .onTransitionCancel(transition)
        }

        @JvmField
        val ON_PAUSE = TransitionNotification {
                listener: Transition.TransitionListener,
                transition: Transition -> listener
            .onTransitionPause(transition)
        }

        @JvmField
        val ON_RESUME = TransitionNotification {
                listener: Transition.TransitionListener,
                transition: Transition -> listener
            .onTransitionResume(transition)
        }
    }
}
