/*
 * Describes how to reach a brand's battery settings: a brand label, a resource id for the steps,
 * and a list of components. open tries each listed screen in order and stops at the first one that
 * starts. When none starts, it opens this app's details page in system settings. equals and
 * hashCode compare all three fields.
 */
package com.example.isomaps.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.util.List;

public final class OemBatteryGuard {
    public static final class Guidance {
        public final String brandLabel;
        public final int stepsRes;
        /**
         * open casts every element to ComponentName, so anything else in the list throws
         * ClassCastException there.
         */
        public final List components;

        public Guidance(String brandLabel, int stepsRes, List components) {
            this.brandLabel = brandLabel;
            this.stepsRes = stepsRes;
            this.components = components;
        }

        @Override
        public final boolean equals(Object o) {
            // Two distinct objects are equal only when the other is a Guidance with an equal
            // label, the same stepsRes and an equal components list.
            if (this != o) {
                if (o instanceof Guidance) {
                    Guidance guidance = (Guidance) o;
                    if (brandLabel.equals(guidance.brandLabel) && stepsRes == guidance.stepsRes) {
                        return components.equals(guidance.components);
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Mixes the fields with factor 31 in equals' order, so equal objects hash alike:
            // (label hash * 31 + stepsRes) * 31 + list hash.
            int i = brandLabel.hashCode() * 31;
            int m = (Integer.hashCode(stepsRes) + i) * 31;
            return components.hashCode() + m;
        }

        public final void open(Context context) {
            // Throws NullPointerException at once when context is null.
            context.getClass();
            for (ComponentName name : (List<ComponentName>) components) {
                Intent intent = new Intent().setComponent(name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.getClass();
                // A component that no installed activity resolves is skipped without an attempt to
                // start it.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    Object failure;
                    // Once a screen resolves and starts, the method returns; if starting it fails,
                    // later components and then the fallback are tried.
                    try {
                        context.startActivity(intent);
                        failure = true;
                    } catch (Throwable e) {
                        failure = e;
                    }
                    // failure holds true after a successful start, or the Throwable that
                    // startActivity threw.
                    if (Boolean.TRUE.equals(failure)) {
                        return;
                    }
                }
            }
            // Reached when components is empty or none of them resolves and starts.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.fromParts("package", context.getPackageName(), null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.getClass();
            Object failure;
            // A failure to open the settings page is caught and dropped, so open returns normally
            // either way.
            try {
                context.startActivity(intent);
                failure = true;
            } catch (Throwable e) {
                failure = e;
            }
        }

        @Override
        public final String toString() {
            return "Guidance(brandLabel=" +
                    brandLabel + ", stepsRes=" + stepsRes + ", components=" + components + ")";
        }
    }
}
