package com.example.isomaps.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Pager through the occurrences of a series (the outing detail bar passes "outing" as [query], the
 * page shown as [pageIndex]): the arrows hand the previous or next page index to [onQueryChange];
 * there is no page before 0. Its restart lambda is SearchSeriesPagerLambda.
 */
@Composable
fun SearchSeriesPager(query: String, pageIndex: Int, onQueryChange: (Any?) -> Unit, modifier: Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { onQueryChange(pageIndex - 1) }, enabled = pageIndex > 0) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = query)
        }
        Text("${pageIndex + 1}")
        IconButton(onClick = { onQueryChange(pageIndex + 1) }) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = query)
        }
    }
}
