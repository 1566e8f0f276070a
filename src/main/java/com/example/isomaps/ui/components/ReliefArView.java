package com.example.isomaps.ui.components;

import android.content.Context;
import android.content.ComponentCallbacks2;
import android.opengl.GLSurfaceView;
import com.example.isomaps.util.ReliefTuiles;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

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

    /**
     * Reload requests: the count goes up on every resume, since the GL context (and with it every
     * uploaded tile) may have been recreated while paused.
     */
    public final MutableStateFlow<Integer> rechargement = StateFlowKt.MutableStateFlow(0);

    @Override
    public void onResume() {
        super.onResume();
        rechargement.setValue(rechargement.getValue() + 1);
    }

    /** Queues a tile's mesh for upload on the GL thread and asks for a frame. */
    public final void ajouterTuile(ReliefTuiles.MailleTuile maillage) {
        moteur.aTeleverser.add(maillage);
        requestRender();
    }

    /** Under memory pressure (from TRIM_MEMORY_RUNNING_LOW up), the renderer drops its farthest tiles on the next frame. */
    public final void libererMemoire(int niveau) {
        if (niveau >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            moteur.aAlleger = true;
            requestRender();
        }
    }
}
