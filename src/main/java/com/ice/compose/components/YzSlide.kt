/*
 * Shows a horizontally swipeable banner of images, each loaded through Coil from a string in the
 * list, filling the box set by the given modifier. One pager state drives both the pages and
 * BannerIndicator, and both get the same page count. Tapping a page passes its index back to the
 * caller. A row of fixed light dots is drawn along the bottom, one for each image the caller
 * passed.
 */
package com.ice.compose.components

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberImagePainter
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import com.google.accompanist.pager.rememberPagerState
import com.ice.compose.extend.sdp
import kotlin.math.abs

/**
 * Each string in images is given to rememberImagePainter as the source for one page, and
 * onItemClick receives a zero-based page index.
 */
@ExperimentalAnimationApi
@Composable
fun YzSlide(images: List<String>, modifier: Modifier, onItemClick: (Int) -> Unit) {
    // An empty list is replaced by a single empty placeholder entry
    val imageList = images.ifEmpty { arrayListOf("") }
    // Created once per composition and shared with BannerIndicator below, so both see the same
    // current page.
    val pagerState = rememberPagerState()
    // Children are stacked in order, so the dot row and the indicator are drawn over the images.
    Box(modifier = modifier) {
        // Page count follows imageList, so an empty list still gives one placeholder page.
        HorizontalPager(
            count = imageList.size, modifier = Modifier.fillMaxSize(), state = pagerState
        ) { page ->
            Image(
                painter = rememberImagePainter(imageList[page % imageList.size]),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        abs(calculateCurrentOffsetForPage(page))
                    }
                    .clickable {
                        // Reports the page index, which matches the position in the caller's
                        // images list; the placeholder page reports nothing.
                        if (images.isNotEmpty()) onItemClick(page)
                    },
                contentScale = ContentScale.FillBounds
            )
        }
        // Dots sit 23 sdp above the bottom edge and are each 20 sdp square with 10 sdp corners,
        // which makes them circles; every dot has the same colour whatever the current page.
        Row(
            modifier = Modifier
                .padding(bottom = sdp(23))
                .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Iterates the caller's list rather than imageList, so an empty list shows no dots
            // even though one placeholder page exists, and three images give three dots.
            images.forEach { _ ->
                Box(
                    modifier = Modifier
                        .padding(end = sdp(20))
                        .size(sdp(20))
                        .background(Color(0xFFFBFCFE), RoundedCornerShape(sdp(10)))
                )
            }
        }
        Box(modifier = Modifier.align(Alignment.BottomCenter)) {
            // Receives imageList.size, so its count matches the pager's, for example 1 for an
            // empty input.
            BannerIndicator(pagerState, imageList.size)
        }
    }
}
