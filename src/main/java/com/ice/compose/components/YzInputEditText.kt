/*
 * Wraps a Compose BasicTextField in a one-row input with a placeholder and an optional show/hide
 * password toggle. The public composable accepts several alternative parameter names, reduces them
 * to one value each, and passes the result to the private overload, which builds the Row. In that
 * overload, one remembered boolean drives both the text masking and the eye icon, so tapping the
 * icon updates both together.
 */
package com.ice.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ice.compose.R
import com.ice.compose.extend.sdp

/**
 * Callers may pass the main parameters or any of the aliases below. A set alias takes priority, so
 * a caller supplying both text and value sees text.
 */
@Composable
fun YzInputEditText(
    value: String = "",
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit = {},
    contentTextStyle: TextStyle = TextStyle.Default,
    contentAlignment: Alignment = Alignment.CenterStart,
    hintTextStyle: TextStyle = TextStyle(color = Color(0xFF999999)),
    placeHolderString: String = "",
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    offsetDp: Dp = 0.dp,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    cursorColor: Color = Color.Black,
    isPassword: Boolean = false,
    // Other names that callers give the same parameters
    text: String? = null,
    onTextChanged: ((String) -> Unit)? = null,
    textStyle: TextStyle? = null,
    style: TextStyle? = null,
    hintStyle: TextStyle? = null,
    placeholderStyle: TextStyle? = null,
    holderStyle: TextStyle? = null,
    feat: TextStyle? = null,
    style1: TextStyle? = null,
    hint: String? = null,
    hintText: String? = null,
    placeholder: String? = null,
    placeholderText: String? = null,
    holder: String? = null,
    isPaw: Boolean = false,
    isPwd: Boolean = false,
    is_password: Boolean = false,
    placeMax: Int = maxLines,
) {
    // The style and hint chains take the first non-null alias in the order written, so hintText
    // "A" with placeholder "B" gives "A". The line limit is the smaller of maxLines and placeMax:
    // maxLines 5 with the default placeMax gives 5, and placeMax 2 gives 2. Masking is on if any
    // of the four password flags is true.
    YzInputEditText(
        text ?: value, modifier, onTextChanged ?: onValueChange, textStyle ?: style ?: contentTextStyle,
        contentAlignment, hintStyle ?: placeholderStyle ?: holderStyle ?: feat ?: style1 ?: hintTextStyle,
        hint ?: hintText ?: placeholder ?: placeholderText ?: holder ?: placeHolderString, enabled, readOnly,
        singleLine, minOf(maxLines, placeMax), offsetDp, keyboardOptions, keyboardActions, cursorColor,
        isPassword || isPaw || isPwd || is_password
    )
}

/** The field itself, once the callers' names are resolved. */
@Composable
private fun YzInputEditText(
    value: String,
    modifier: Modifier,
    onValueChange: (String) -> Unit,
    contentTextStyle: TextStyle,
    contentAlignment: Alignment,
    hintTextStyle: TextStyle,
    placeHolderString: String,
    enabled: Boolean,
    readOnly: Boolean,
    singleLine: Boolean,
    maxLines: Int,
    offsetDp: Dp,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    cursorColor: Color,
    isPassword: Boolean,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Starts false, so a password field begins masked. The flag keeps its value for as long as
        // this Row stays in composition.
        val visualPasswordState = remember {
            mutableStateOf(false)
        }
        // weight(1f) lets the field take whatever width the icon leaves in the Row.
        BasicTextField(
            value = value, onValueChange = onValueChange, modifier = Modifier
                .fillMaxHeight()
                .weight(1f), enabled = enabled,
            readOnly = readOnly,
            textStyle = contentTextStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            visualTransformation = if (isPassword) {
                // True means the user chose to reveal the text, so no mask is applied.
                if (visualPasswordState.value) VisualTransformation.None else PasswordVisualTransformation()
            } else {
                VisualTransformation.None
            },
            cursorBrush = SolidColor(cursorColor),
            decorationBox = {

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset(
                            x = offsetDp
                        ), contentAlignment = contentAlignment
                ) {
                    // 输入框为空时候进行hint的UI展示
                    if (value.isEmpty()) {
                        // Only the color comes from hintTextStyle. The size follows the content
                        // style, so the hint and typed text match.
                        Text(
                            text = placeHolderString,
                            color = hintTextStyle.color,
                            fontSize = contentTextStyle.fontSize
                        )
                    }
                    // Draws the editable text after the hint, so inside the aligned Box it sits
                    // over the hint. Both are shifted together by offsetDp.
                    it()
                }

            })
        // The icon is composed only for password fields, so other rows hold just the text field.
        if (isPassword) {
            // The open eye shows while the text is revealed, and the closed eye while it is
            // masked.
            val resId = if (visualPasswordState.value) R.mipmap.ice_eye else R.mipmap.ice_eye_close
            val painter = painterResource(id = resId)
            // Keyed on the state object, which stays the same across recompositions, so the same
            // click lambda is reused.
            val visualPasswordClick = remember(visualPasswordState) {
                ({
                    // Flipping the flag recomposes the Row, which swaps both the visual
                    // transformation above and this icon.
                    visualPasswordState.value = !visualPasswordState.value
                })
            }
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .width(sdp(30))
                    .height(sdp(30))
                    .clickable(onClick = visualPasswordClick)
            )
        }

    }

}
