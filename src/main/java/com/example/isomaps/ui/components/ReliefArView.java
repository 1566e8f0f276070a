package com.example.isomaps.ui.components;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class ReliefArView extends GLSurfaceView {

    public final ReliefRenderer moteur;

    public ReliefArView(Context context) {
        super(context);
        this.moteur = new ReliefRenderer();
        // Client version and config chooser must be set before setRenderer; GLSurfaceView rejects
        // them afterwards.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new ChoixConfigProfondeur());
        getHolder().setFormat(-3);
        setZOrderMediaOverlay(true);
        setPreserveEGLContextOnPause(true);
        setRenderer(this.moteur);
        setRenderMode(0);
    }

    public final ReliefRenderer getMoteur() {
        return this.moteur;
    }
}
