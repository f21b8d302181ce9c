package com.valsavex.xianlan.page

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.LifecycleOwner
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.valsavex.xianlan.R
import com.valsavex.xianlan.utils.AMapUtils
import com.valsavex.xianlan.vm.StartLiveActivityVM

class StartLiveActivity: BaseActivity() {
    /**
     * A new instance is created with each activity object, so its state does not survive the
     * activity being recreated.
     */
    private val viewModel = StartLiveActivityVM()
    companion object {
        fun openPage() {
            // Without a stored "uid" only a toast is shown, and neither the page nor the map
            // helper is created.
            if (!SPUtils.getInstance().contains("uid")){
                ToastUtils.showShort("请先登录")
                return
            }
            // If there is no top activity, no start request is made.
            ActivityUtils.getTopActivity()?.let { ActivityUtils.startActivity(Intent(it, StartLiveActivity::class.java)) }
            // This runs even when no start request was made. The cast throws unless activity is a
            // LifecycleOwner.
            AMapUtils(activity, activity as LifecycleOwner) { }
        }
    }
    @Composable
    private fun ExplainProduct() {

        // Read once, so the whole card shows a single goods item. Nothing is drawn while it is
        // null.
        val explainGoods = viewModel.explainGoods
        if(explainGoods != null) {
            // 220 wide minus 5 padding on each side leaves 210, which matches the cover box below.
            Column(Modifier.width(220.sdp())
                .background(Color.White, shape = RoundedCornerShape(8.sdp()))
                .padding(5.sdp()),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Box(modifier = Modifier.size(210.sdp()), contentAlignment = Alignment.TopStart){
                    Image(
                        painter = rememberImagePainter(
                            ImageRequest.Builder(LocalContext.current).data(explainGoods.getYzString("goodsCover")).build()
                        ),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )

                    Row(Modifier.fillMaxWidth().padding(6.sdp()), Arrangement.Start, Alignment.CenterVertically){
                        Row(Modifier.width(120.sdp()).height(32.sdp()).background(Color(0x80000000), shape = RoundedCornerShape(16.sdp())), Arrangement.Center, Alignment.CenterVertically){
                            Box(Modifier.size(8.sdp()).background(Color(0xFF27DA08), shape = CircleShape))
                            YzText("正在讲解",Modifier.padding(start = 6.sdp()), Color(0xFFFFFFFF), 20.ssp())
                        }
                        // Takes the leftover width so the close icon sits at the far end.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(painter = painterResource(id = R.mipmap.cha), contentDescription = "", modifier = Modifier.size(23.sdp()).clickable {
                            // Clearing it removes the card, since the card is only drawn for a
                            // non-null value.
                            viewModel.explainGoods = null
                        })
                    }
                }
                YzText(explainGoods.getYzString("goodsName"), modifier = Modifier.padding(top = 8.sdp(), bottom = 10.sdp()), color = Color(0xFF333333), fontSize = 24.ssp(), overflow = TextOverflow.Ellipsis, maxLines = 1)
                Box(modifier = Modifier.width(206.sdp()).height(46.sdp()), contentAlignment = Alignment.TopStart){
                    Image(painter = painterResource(id = R.mipmap.bg_price), contentDescription = "", modifier = Modifier.fillMaxSize())
                    Row(Modifier.fillMaxSize().padding(horizontal = 8.sdp()), Arrangement.Start, Alignment.CenterVertically){
                        YzText("￥${explainGoods.getYzString("price")}", modifier = Modifier.weight(1f), color = Color(0xFFFFFFFF), fontSize = 28.ssp())
                        YzText("抢", modifier = Modifier.padding(end = 15.sdp()), color = Color(0xFFFFFFFF), fontSize = 24.ssp())
                    }
                }
            }
        }
    }

    @Composable
    private fun MsgList(){
        // Reassigned on every recomposition, but the remembered state is the same object, so the
        // view model keeps the live list state.
        viewModel.msgLazyListState = rememberLazyListState()
        LazyColumn(Modifier.width(425.sdp()).height(700.sdp()), viewModel.msgLazyListState, reverseLayout = false, verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.Start) {
            item{
                // This blank item fills 400 of the 700 list height, so a few messages sit in the
                // bottom 300 until they scroll it away.
                Box(Modifier.width(425.sdp()).height(400.sdp()))
            }
            items(viewModel.msgList.size) {i ->
                val msg = viewModel.msgList[i]
                P(msg)
            }
        }
    }
}
