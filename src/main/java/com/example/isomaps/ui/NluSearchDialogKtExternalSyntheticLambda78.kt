/*
 * A zero-argument action that feeds a value derived from one Community into a callback, chosen by
 * classId. Kind 0 passes the id, kind 1 a localized community path, and any other kind an edit
 * path under the dashboard.
 */
package com.example.isomaps.ui

import com.example.isomaps.model.Community
import java.util.Locale

class NluSearchDialogKtExternalSyntheticLambda78 : Function0<Any?> {
    @JvmField val classId: Int
    @JvmField val community: Community
    @JvmField val callback: Function1<Any?, Any?>

    /**
     * Defaults to kind 1, the public path.
     */
    constructor(community: Community, callback: Function1<Any?, Any?>) {
        classId = 1
        this.community = community
        this.callback = callback
    }

    constructor(callback: Function1<Any?, Any?>, community: Community, classId: Int) {
        this.classId = classId
        this.callback = callback
        this.community = community
    }

    override fun invoke(): Any? {
        when (classId) {
            0 -> callback.invoke(community.id)
            1 -> {
                val languageTag = Locale.getDefault().language
                // A null slug becomes empty, so language fr, slug null and id 7 give
                // "/fr/community/-7".
                val slug = community.slug ?: ""
                callback.invoke("/" + languageTag + "/community/" + slug + "-" + community.id)
            }
            else -> callback.invoke("/dashboard/communities/" + community.id + "/edit")
        }
        return Unit
    }
}
