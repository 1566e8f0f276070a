/*
 * Bundles many small one-argument functions into one Function1 and picks the behaviour by the
 * classId fixed at construction. Most branches cast the argument to an expected model type and
 * return its identifier, some with a text prefix. Others configure a JSON builder, format a pair
 * or paint a checkerboard. A classId outside 0 to 15 falls to the ScreenRow branch, and an
 * argument of the wrong type for the chosen branch throws ClassCastException.
 */
package com.example.isomaps.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.model.Activity
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.ChatFriend
import com.example.isomaps.model.Folder
import com.example.isomaps.model.Share
import com.example.isomaps.model.SupportTicket
import kotlinx.serialization.json.JsonBuilder

/**
 * The classId is read on every call to pick a branch and cannot change after construction.
 */
class TracesScreenLambdas(private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val t = p1 as Share
                // The prefix keeps a Share id apart from other id strings; for example, id 7 gives
                // "share_7".
                return "share_" + t.id
            }
            1 -> {
                val t = p1 as ChatFriend
                return t.id
            }
            2 -> {
                val t = p1 as JsonBuilder
                // Mutates the builder in place so that the resulting configuration skips JSON keys
                // with no matching property; the Unit result carries no information.
                t.ignoreUnknownKeys = true
                return Unit
            }
            3 -> {
                val t = p1 as Pair<*, *>
                val second = t.second
                val first = t.first
                // The pair's elements are written in reverse order, so Pair(10, 20) becomes
                // "[20,10]".
                return "[" + second + "," + first + "]"
            }
            4 -> return Unit
            5 -> return Unit
            6 -> {
                val t = p1 as Activity
                return t.id
            }
            7 -> return Unit
            8 -> {
                val t = p1 as BleSensor
                return t.address
            }
            9 -> {
                val t = p1 as DrawScope
                val w = t.size.width
                val h = t.size.height
                val squareSize = 24f
                // The extra column and row, plus the inclusive ranges below, make the tiles cover
                // the whole area even when the size is not a multiple of 24; a width of 100 gives
                // cols 5 and draws columns 0 to 5, reaching 144 pixels.
                val cols = (w / squareSize).toInt() + 1
                val rows = (h / squareSize).toInt() + 1

                // Draw checkerboard pattern
                for (row in 0..rows) {
                    for (col in 0..cols) {
                        // Tiles alternate by the parity of row plus column, so the top-left tile
                        // is always light.
                        val isLight = (row + col) % 2 == 0
                        val color = if (isLight) {
                            Color(0xFFE0E0E0) // Light gray
                        } else {
                            Color(0xFFBDBDBD) // Darker gray
                        }
                        t.drawRect(
                            color = color,
                            topLeft = Offset(col * squareSize, row * squareSize),
                            size = Size(squareSize, squareSize)
                        )
                    }
                }
                return Unit
            }
            10 -> {
                val t = p1 as SupportTicket
                return t.id
            }
            // Each call builds a new EmptyDisposableEffect and ignores the argument.
            11 -> return EmptyDisposableEffect(8)
            12 -> {
                val t = p1 as Folder
                // The same id under "folder_" and "fav_" yields different strings; for example, id
                // 3 gives "folder_3" here and "fav_3" in the next branch.
                return "folder_" + t.id
            }
            13 -> {
                val t = p1 as Folder
                return "fav_" + t.id
            }
            14 -> {
                val t = p1 as Folder
                return t.id
            }
            15 -> {
                val t = p1 as Activity
                return t.id
            }
            else -> {
                // Returns the number of metrics as text, so a row with four metrics gives "4".
                val t = p1 as ScreenRow
                return t.metrics.size.toString()
            }
        }
    }
}
