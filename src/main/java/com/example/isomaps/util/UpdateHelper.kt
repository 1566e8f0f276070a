package com.example.isomaps.util

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener

/**
 * Holds the Play in-app update controller of AuthActivity and the install listener registered
 * on it, so that onDestroy can unregister the same instance.
 */
class UpdateHelper {

    /** The Play AppUpdateManager once [init] ran; null after onDestroy. */
    var controller: Any? = null

    var listener: InstallStateUpdatedListener? = null

    /** Creates the update manager the first time; later calls keep the existing one. */
    fun init(context: Context) {
        if (controller == null) {
            controller = AppUpdateManagerFactory.create(context.applicationContext)
        }
    }
}
