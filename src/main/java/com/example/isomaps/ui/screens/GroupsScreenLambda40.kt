package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ActivityTypeInfo

/**
 * The activity badge's text of a recurring outing template (FAQScreenLambda7 id 9 composes it in
 * its dark Surface): the activity type's name. [classId] 1 is the only one its caller creates.
 */
class GroupsScreenLambda40(private val captured: Any?, private val classId: Int) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        val type = captured as ActivityTypeInfo
        val content: @Composable () -> Unit = {
            Text(type.name, Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White, style = MaterialTheme.typography.labelSmall)
        }
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
