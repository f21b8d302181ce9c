/*
 * Resolves the alias parameters into one size, colour, weight, line limit and alignment, then
 * draws Material Text, wrapped in a Box only when an alignment is found. The second overload
 * forwards an annotated string, with its size and colour, to the first.
 */
package com.ice.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.ice.compose.extend.ssp

/**
 * Text at the app's scaled sizes. Callers name size, colour, weight and alignment in several
 * ways (size, textSize, sp, font_size; textColor, fontColor, font_color; align, alignment,
 * textAlignment, contentAlignment or an Alignment given as textAlign): each is accepted here.
 * An alignment places the text in a Box of the given modifier.
 */
@Composable
fun YzText(
    text: String = "",
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    alignment: Alignment? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    textAlign: Any? = null,
    textDecoration: TextDecoration? = null,
    annotatedString: AnnotatedString? = null,
    size: TextUnit = TextUnit.Unspecified,
    textSize: TextUnit = TextUnit.Unspecified,
    sp: TextUnit = TextUnit.Unspecified,
    font_size: TextUnit = TextUnit.Unspecified,
    font_color: Color = Color.Unspecified,
    font_weight: FontWeight? = null,
    textColor: Color = Color.Unspecified,
    fontColor: Color = Color.Unspecified,
    align: Alignment? = null,
    textAlignment: Alignment? = null,
    contentAlignment: Alignment? = null,
    maxLine: Int = maxLines,
) {
    // The first size that is not Unspecified wins, in parameter order, else 28.ssp(); e.g. size =
    // 14.sp with sp = 20.sp gives 14.sp.
    val textSizeOf = listOf(fontSize, size, textSize, sp, font_size).firstOrNull { it != TextUnit.Unspecified }
        ?: 28.ssp()
    // Colour follows the same rule, falling back to the fixed colour below.
    val colorOf = listOf(color, font_color, textColor, fontColor).firstOrNull { it != Color.Unspecified }
        ?: Color(0xFF333333)
    // textAlign is Any? so it can hold either kind: an Alignment places the Box here, a TextAlign
    // aligns lines inside the Text below, and any other type passes neither cast.
    val boxAlignment = alignment ?: align ?: textAlignment ?: contentAlignment ?: textAlign as? Alignment
    val content = annotatedString ?: AnnotatedString(text)
    // fontWeight wins over font_weight; maxLine defaults to maxLines, so the smaller limit
    // applies, e.g. maxLines = 3 and maxLine = 1 gives 1.
    val body: @Composable (Modifier) -> Unit = {
        Text(
            content, it, color = colorOf, fontSize = textSizeOf, fontWeight = fontWeight ?: font_weight,
            textDecoration = textDecoration, textAlign = textAlign as? TextAlign, overflow = overflow,
            softWrap = softWrap, maxLines = minOf(maxLines, maxLine)
        )
    }
    // Without an alignment the caller's modifier goes on the Text; with one it sizes the Box and
    // the Text gets a bare Modifier.
    if (boxAlignment == null) {
        body(modifier)
    } else {
        Box(modifier, contentAlignment = boxAlignment) { body(Modifier) }
    }
}

/** The same text from an AnnotatedString given first. */
@Composable
fun YzText(
    annotatedString: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
) {
    // The empty text is never shown, since annotatedString takes precedence.
    YzText(text = "", modifier = modifier, color = color, fontSize = fontSize, annotatedString = annotatedString)
}
