/*
 * Draws a five-star rating row that keeps no state of its own: the caller passes the current
 * rating in value, and each tap reports the chosen star number through onValueChange, so the
 * caller must store it and pass it back for the display to change.
 */
package com.ice.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.ice.compose.R
import com.ice.compose.extend.sdp

@Composable
fun YzStar(
    value: Int = 0,
    modifier: Modifier,
    enable: Boolean = true,
    onValueChange: (Int) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        (1..5).forEach {
            Image(
                painter = painterResource(
                    id = if (value>=it){
                        R.mipmap.ice_star_yellow
                    } else {
                        R.mipmap.ice_star_gray
                    }),
                contentDescription = "",
                modifier = Modifier
                    .padding(0.dp,0.dp,sdp(10),0.dp)
                    .size(sdp(34))
                    .clickable {
                        // When disabled the star still takes clicks but reports nothing; tapping
                        // the current star reports the same value again rather than clearing it.
                        if (enable){
                            onValueChange.invoke(it)
                        }
                    }
            )
        }

    }
}
