/*
 * Static helpers that call the MediaRecorder(Context) and ContentInfo.Builder(ClipData, int)
 * constructors, both added in Android API level 31, so callers must check the device level first.
 */
package com.example.isomaps.util;

import android.content.ClipData;
import android.content.Context;
import android.media.MediaRecorder;
import android.view.ContentInfo;

public abstract /* synthetic */ class VoiceRecorder$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ MediaRecorder createMediaRecorder(Context context) {
        return new MediaRecorder(context);
    }

    public static /* synthetic */ ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }
}
