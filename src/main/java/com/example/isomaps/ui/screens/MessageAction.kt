/*
 * Binds a chat message to a nullable callback as a no-argument action: switch_field 0 passes
 * message.id, and any other value passes the whole message.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.ChatMessage

class MessageAction(
    private val callback: Function1<Any?, Unit>?,
    private val message: ChatMessage,
    private val switch_field: Int
) : Function0<Unit> {
    override fun invoke(): Unit {
          when(switch_field) {
              0 -> {
                  callback!!.invoke(message.id)
              }
          else -> {
              callback?.invoke(message)
          }
          }
    }
}
