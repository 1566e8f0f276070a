package com.example.isomaps.util

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * Listener for the update-info task; keeps no state between calls.
 */
class UpdateHelperLambda1 : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(result: AppUpdateInfo) {
        // The update info is received but not acted upon here.
    }
}
