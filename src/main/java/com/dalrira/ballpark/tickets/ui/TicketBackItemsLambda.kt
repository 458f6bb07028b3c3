/*
 * Supplies lazy-list row content: a row's position picks a display item, whose label (h6) and
 * value (body2) are drawn in black, then a gap.
 */
package com.dalrira.ballpark.tickets.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dalrira.ballpark.tickets.domain.DisplayItem

/** Renders one label/value row of the ticket back, followed by a spacer. */
class TicketBackItemsLambda(private val items: List<DisplayItem>) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val item = items[index]
        Text(text = item.label, color = Color.Black, style = MaterialTheme.typography.h6)
        Text(text = item.value, color = Color.Black, style = MaterialTheme.typography.body2)
        // The spacer has no content size, so 10dp padding on each side gives a 20dp-tall gap.
        Spacer(modifier = Modifier.padding(10.dp).fillMaxWidth())
    }
}
