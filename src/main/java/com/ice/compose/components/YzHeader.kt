/*
 * Draws a full-width top bar, 90 sdp tall, with a bold centered title and an optional back icon at
 * the start edge that finishes the current activity when tapped. Each setting can be given under
 * several alias parameters. The first non-null alias wins over the named default before anything
 * is drawn. An optional content slot runs last inside the same Box, so whatever it draws sits
 * above the title and the icon.
 */
package com.ice.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.ice.compose.R
import com.ice.compose.activity
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp

/**
 * @desc 顶部通栏
 */
@Composable
fun YzHeader(
    title: String = "",
    showBack: Boolean = true,
    backgroundColor: Color = Color(0xFF577EFF),
    color: Color = Color(0xFFFFFFFF),
    backArrow: Painter =  painterResource(id = R.mipmap.ice_arrow_back),
    // Other names that callers give the same parameters
    text: String? = null,
    isShowBack: Boolean? = null,
    isShowCallBack: Boolean? = null,
    showLeftIcon: Boolean? = null,
    back: Boolean? = null,
    backGroud: Color? = null,
    titleColor: Color? = null,
    textColor: Color? = null,
    backTxtColor: Color? = null,
    painter: Painter? = null,
    img: Painter? = null,
    drawableStart: Painter? = null,
    backPainter: Painter? = null,
    headerBottomLayout: Painter? = null,
    leftImage: Painter? = null,
    leftImg: Painter? = null,
    leftIcon: Painter? = null,
    rightIcon: Painter? = null,
    content: (@Composable BoxScope.() -> Unit)? = null
) {
    val title = text ?: title
    // Aliases are checked left to right, so a non-null alias always overrides showBack. For
    // example, isShowBack = null and back = false hide the icon even though showBack defaults to
    // true.
    val showBack = isShowBack ?: isShowCallBack ?: showLeftIcon ?: back ?: showBack
    val backgroundColor = backGroud ?: backgroundColor
    // If titleColor and textColor are both passed, titleColor is used and textColor is ignored.
    val color = titleColor ?: textColor ?: backTxtColor ?: color
    // The first non-null of ten aliases replaces backArrow. If both leftIcon and rightIcon are
    // passed, leftIcon is used. The default painterResource is still loaded whenever backArrow
    // itself is not passed, even if an alias overrides it.
    val backArrow = painter ?: img ?: drawableStart ?: backPainter ?: headerBottomLayout ?: leftImage ?: leftImg
        ?: leftIcon ?: rightIcon ?: backArrow
    // TopStart only affects children that set no alignment of their own, which in practice means
    // what the content slot draws. The title and the icon both align themselves.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(90.sdp())
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // The title is the first child, so later children are drawn over it if they overlap.
        Text(
            text = title,
            modifier = Modifier.align(alignment = Alignment.Center),
            color = color,
            fontSize = 32.ssp(),
            fontWeight = FontWeight.Bold,
        )
        if (showBack) {
            Image(
                painter = backArrow,
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 30.sdp())
                    .width(28.sdp())
                    .height(28.sdp())
                    .align(alignment = Alignment.CenterStart)
                    .clickable {
                        // activity is nullable here, so when it is null the tap does nothing.
                        activity?.finish()
                    }, contentScale = ContentScale.FillHeight
            )
        }

        // content receives this BoxScope, so it can call align on its own children.
        content?.invoke(this)
    }
}
