package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import com.example.isomaps.model.Outing

/** Top-bar actions that need a Context: kind 0 adds the outing to the calendar, 1 shares its link. */
class OutingContextAction(private val context: Context, private val outing: Outing, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> addToCalendar(context, outing)
            else -> {
                val text = listOfNotNull(outing.title, outing.share_url).joinToString("\n")
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
