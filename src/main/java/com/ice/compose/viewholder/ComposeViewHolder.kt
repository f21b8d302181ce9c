/*
 * Wraps a ComposeView as a RecyclerView view holder, kept reachable as composeView.
 */
package com.ice.compose.viewholder

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

class ComposeViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView) { }
