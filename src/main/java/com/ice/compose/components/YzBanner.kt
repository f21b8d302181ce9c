/*
 * Shows an endlessly looping image carousel: a HorizontalPager with Int.MAX_VALUE virtual pages
 * maps each page onto a real image by modulo, draws it with a Coil painter and reports taps by
 * real image index. A launched effect jumps to the middle of the virtual range, then advances one
 * page every 2.5 seconds. BannerIndicator reads the same PagerState to highlight the dot of the
 * current image, drawn over a row of plain dots at the same bottom position.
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import com.google.accompanist.pager.rememberPagerState
import com.ice.compose.extend.sdp
import kotlinx.coroutines.delay
import kotlin.math.absoluteValue

@ExperimentalAnimationApi
@ExperimentalPagerApi
@Composable
fun YzBanner(
    images: List<String> = emptyList(),
    modifier: Modifier = Modifier,
    onItemClick: (index: Int) -> Unit = {},
    bannerList: List<String>? = null,
    click: ((index: Int) -> Unit)? = null,
) {
    // When bannerList or click are passed, they take precedence over images and onItemClick.
    val images = bannerList ?: images
    val onItemClick = click ?: onItemClick
    // An empty list becomes one placeholder entry, so the modulo below never divides by zero and
    // the pager still has an item to show.
    val bannerImages = if (images.isEmpty()) {
        arrayListOf("")
    } else {
        images
    }
    val mState = rememberPagerState()
    Box(modifier = modifier) {
        HorizontalPager(
            count = Int.MAX_VALUE,
            state = mState,
            modifier = Modifier.fillMaxSize(),
            reverseLayout = false,
            itemSpacing = 0.dp
        ) { page: Int ->
            val index = page % bannerImages.size
            // The virtual page folds onto a real image; with 3 images, page 7 gives index 1.
            val currentImg = bannerImages[index]
            val painter = rememberImagePainter(
                data = currentImg,
                imageLoader = LocalImageLoader.current
            )
            Image(
                painter = painter, contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        val pageOffset = calculateCurrentOffsetForPage(page).absoluteValue
                    }
                    .clickable {
                        // The callback gets the real image index, never the virtual page number.
                        onItemClick(index)
                    }
                    .clip(RoundedCornerShape(sdp(5))),
                contentScale = ContentScale.FillBounds
            )
        }
        Row(
            modifier = Modifier
                .padding(bottom = sdp(23))
                .align(alignment = Alignment.BottomCenter),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // This row iterates the original images rather than bannerImages, so it draws no dots
            // for empty input; every dot here uses the unselected colour.
            images.forEachIndexed { index, _ ->
                Box(
                    modifier = Modifier
                        .padding(end = sdp(20))
                        .size(sdp(20))
                        .background(color = Color(0xFFFBFCFE), shape = RoundedCornerShape(sdp(10)))
                )
            }
        }
        Box(modifier = Modifier.align(alignment = Alignment.BottomCenter)) {
            // The indicator is declared after the plain row in the same bottom-centre spot, so its
            // dots are drawn on top; its size comes from bannerImages, so empty input still shows
            // one dot.
            BannerIndicator(pagerState = mState, size = bannerImages.size)
        }
    }
    // With 3 images the jump target is 1073741823 minus 1073741823 % 3, which is 0, so paging
    // starts at page 1073741823, index 0; the effect restarts if bannerImages changes.
    LaunchedEffect(bannerImages) {
        delay(500)
        // Jump near the middle of the virtual page range, aligned to the first image
        mState.scrollToPage((Int.MAX_VALUE / 2) - (Int.MAX_VALUE / 2) % bannerImages.size)
        // With a single image the loop never runs, so there is no auto-scroll; otherwise it runs
        // until the effect is cancelled.
        while (bannerImages.size > 1 && mState.pageCount > 0) {
            delay(2500)
            mState.animateScrollToPage(mState.currentPage + 1)
        }
    }
}

@ExperimentalPagerApi
@Composable
fun BannerIndicator(pagerState: PagerState, size: Int) {
    Row(
        modifier = Modifier
            .padding(bottom = sdp(23)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The guard keeps repeat and the modulo away from a zero size.
        if (size > 0) {
            repeat(size) { index ->
                Box(
                    modifier = Modifier
                        .padding(end = sdp(20))
                        .size(sdp(20))
                        .background(
                            color = Color(
                                if (pagerState.currentPage % size == index) {
                                    // A dot is highlighted when currentPage % size equals its
                                    // index; page 1073741824 with 3 images highlights dot 1.
                                    0xFF577EFF
                                } else {
                                    0xFFFBFCFE
                                }
                            ),
                            shape = RoundedCornerShape(sdp(10))
                        )
                )
            }

        }

    }
}
