/*
 * Models the composer's progress as a closed set of phase objects. Five stateless phases are
 * exposed as shared INSTANCE objects, and Done alone carries data, the resulting url. The
 * stateless phases keep Object's identity equality, so code tells them apart by reference or by
 * type. Done compares and hashes by url, so two Done values with the same text are equal.
 */
package com.example.isomaps.ui.screens;

/** Phase of the composer; each phase is its own subclass. */
public abstract class ComposerPhase {

    /** The composer is blocked. */
    public static final class Blocked extends ComposerPhase {
        /**
         * Blocked holds no fields, so this one shared object can stand for the phase wherever it
         * is needed.
         */
        public static final Blocked INSTANCE = new Blocked();
    }

    /** Finished; carries the resulting URL. */
    public static final class Done extends ComposerPhase {
        /**
         * Must be non-null, because equals and hashCode call methods on it directly.
         */
        public final String url;

        public Done(String url) {
            this.url = url;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Done) {
                    Done done = (Done) o;
                    if (url.equals(done.url)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return url.hashCode();
        }

        @Override
        public final String toString() {
            return "Done(url=" + url + ")";
        }
    }

    /** The request failed. */
    public static final class Failed extends ComposerPhase {
        public static final Failed INSTANCE = new Failed();
    }

    /** Nothing in progress. */
    public static final class Idle extends ComposerPhase {
        public static final Idle INSTANCE = new Idle();
    }

    /** Submission in flight. */
    public static final class Submitting extends ComposerPhase {
        public static final Submitting INSTANCE = new Submitting();
    }

    /** Waiting for a response. */
    public static final class Waiting extends ComposerPhase {
        public static final Waiting INSTANCE = new Waiting();
    }
}
