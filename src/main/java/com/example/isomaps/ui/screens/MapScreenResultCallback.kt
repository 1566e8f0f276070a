package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast

/**
 * Shows an error message reported by a chat upload as a toast; [classId] tells which picker
 * (2 files, 4 gallery) started the upload, and the gallery's shorter message shows briefly.
 */
class MapScreenResultCallback(private val context: Context, private val classId: Int) : (String) -> Unit {
    override fun invoke(message: String) {
        Toast.makeText(context, message, if (classId == 4) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }
}
