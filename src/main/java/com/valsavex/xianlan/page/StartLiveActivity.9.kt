package com.valsavex.xianlan.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzText
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.StartLiveActivityVM

class StartLiveActivity : BaseActivity() {
    private val viewModel = StartLiveActivityVM()

    // Row of two round buttons: switch camera and open the live info dialog.
    @Composable
    fun Menu() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The clickable sits before the circular background and nothing clips the box, so
                // taps and the press indication cover the whole 96 sdp square, not just the
                // circle. Fill 0x44ffffff is white at alpha 0x44 = 68/255, about 27% opacity.
                Box(
                    modifier = Modifier
                        .size(sdp(96))
                        .clickable {
                            // Each tap flips the camera again; nothing here tracks which camera is
                            // active.
                            viewModel.rtcEngine.switchCamera()
                        }
                        .background(Color(0x44ffffff), CircleShape)
                    , Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.camera_switch),
                        contentDescription = "",
                        modifier = Modifier.size(sdp(48)),
                    )
                }
                YzText(
                    "翻转摄像头",
                    modifier = Modifier.padding(top = sdp(22)),
                    color = Color(0xffffffff),
                    fontSize = ssp(24)
                )
            }
            // The two 96 sdp buttons and this gap make a 336 sdp group centred in the row. A label
            // wider than its button widens that column and the group.
            Spacer(modifier = Modifier.width(sdp(144)))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(sdp(96))
                        .clickable {
                            // This only sets the flag to true; nothing on this button sets it back
                            // to false.
                            viewModel.showDialog = true
                        }
                        .background(Color(0x44ffffff), CircleShape)
                    , Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.live_info),
                        contentDescription = "",
                        modifier = Modifier.size(sdp(48)),
                    )
                }
                YzText(
                    "直播信息",
                    modifier = Modifier.padding(top = sdp(22)),
                    color = Color(0xffffffff),
                    fontSize = ssp(24)
                )
            }
        }
    }
}
