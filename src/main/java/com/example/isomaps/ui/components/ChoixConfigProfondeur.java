/*
 * Chooses an EGL configuration for a GLSurfaceView, trying a 24-bit depth buffer first and then 16
 * bits, with every other attribute unchanged. Each depth goes through two eglChooseConfig calls:
 * one to count the matches and one to fetch them, and the first non-null result is returned. A
 * failed call or zero matches moves on to the next depth. When both depths fail, it logs a warning
 * and returns null.
 */
package com.example.isomaps.ui.components;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import android.util.Log;

public final class ChoixConfigProfondeur implements GLSurfaceView.EGLConfigChooser {
    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Order sets preference: 16 is tried only if 24 yields no usable config.
        int[] profondeurEssai = {24, 16};
        for (int bufferProfondeur : profondeurEssai) {
            // OpenGL ES 2, RGBA8888, depth buffer of the tried size, no stencil
            int[] configAttrs = new int[15];
            configAttrs[0] = 12352;
            configAttrs[1] = 4;
            configAttrs[2] = 12324;
            configAttrs[3] = 8;
            configAttrs[4] = 12323;
            configAttrs[5] = 8;
            configAttrs[6] = 12322;
            configAttrs[7] = 8;
            configAttrs[8] = 12321;
            configAttrs[9] = 8;
            configAttrs[10] = 12325;
            configAttrs[11] = bufferProfondeur;
            configAttrs[12] = 12326;
            configAttrs[13] = 0;
            configAttrs[14] = 12344;
            int[] nombreConfigs = new int[1];
            // A null array with size 0 makes EGL write only the match count into nombreConfigs.
            if (!egl.eglChooseConfig(display, configAttrs, null, 0, nombreConfigs)) {
                continue;
            } else {
                int compte = nombreConfigs[0];
                if (compte <= 0) continue;
                EGLConfig[] configurations = new EGLConfig[compte];
                // The array is sized from the first call's count, so every match fits.
                if (!egl.eglChooseConfig(display, configAttrs, configurations, compte, nombreConfigs)) {
                    continue;
                } else {
                    for (EGLConfig unConfig : configurations) {
                        if (unConfig != null) return unConfig;
                    }
                }
            }
        }
        Log.w("ChoixConfigProfondeur", "Aucune configuration EGL RGBA8888 avec profondeur");
        return null;
    }
}
