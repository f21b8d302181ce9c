/*
 * Shows a paginated list of system notices as cards with a title, a creation time, an HTML body
 * and a "点击查看" prompt. Tapping a card opens SystemMessageDetailsMainActivity with that notice's
 * id. The activity owns a SystemMsgListActivityVM and asks it for the first page in onCreate.
 * Composition then reads the view model's newsList, hasMore and pageNum. The load-more footer
 * raises pageNum and calls getNewsList again, so paging moves forward through the same view model.
 */
package com.valsavex.xianlan.page

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.alibaba.fastjson.JSONObject
import com.ice.compose.base.BaseActivity
import com.ice.compose.components.YzHeader
import com.ice.compose.components.YzHtml
import com.ice.compose.components.YzLoadMore
import com.ice.compose.components.YzStatusBar
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.SystemMsgListActivityVM

class SystemMsgListActivity : BaseActivity() {
    /**
     * Created as a plain field, so the view model lives only as long as this activity instance; a
     * recreated activity gets a fresh one and onCreate fetches the first page again.
     */
    val viewModel = SystemMsgListActivityVM()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first fetch is started before any content is composed, so the list shows whatever
        // newsList holds until that request fills it.
        viewModel.getNewsList()
    }

    @Composable
    override fun ColumnScope.content() {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color(0xFFF9F9F9))
        ) {
            YzStatusBar(Color.White)
            YzHeader(
                text = "系统消息",
                backgroundColor = Color(0xFFFFFFFF),
                titleColor = Color(0xFF333333),
                leftImage = painterResource(R.mipmap.hei_lefthead))
            // weight(1f) lets the list take all height left under the status bar and header, so
            // the list scrolls on its own while the header stays fixed.
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(
                        horizontal = 30.sdp(),
                        vertical = 0.sdp()
                    )
            ) {
                // newsList is turned into a fresh list of JSONObject on every recomposition; no
                // key is given, so rows are identified by position.
                items(viewModel.newsList.toJavaList(JSONObject::class.java)) { item ->
                    Column(Modifier.fillMaxWidth()) {
                        Card(
                            modifier = Modifier
                                .padding(top = 32.sdp())
                                .fillMaxWidth()
                                .background(
                                    color = Color(0xFFFFFFFF),
                                    shape = RoundedCornerShape(8.sdp())
                                )
                                // Clickable without a ripple indication
                                .composed {
                                    // Wrapping clickable in composed gives each card its own
                                    // composition scope, so remember keeps one interaction source
                                    // per card across recompositions.
                                    clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // fastjson's getIntValue yields 0 when "id" is absent, so
                                        // a notice without an id still opens the details screen,
                                        // with id 0.
                                        getActivity().startActivity(
                                            Intent(
                                                getActivity(),
                                                SystemMessageDetailsMainActivity::class.java
                                            ).putExtra("id", item.getIntValue("id"))
                                        )
                                    }
                                }
                        ) {
                            Column(Modifier.fillMaxWidth().padding(30.sdp())) {
                                Row(
                                    Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically) {
                                    // The title takes the width left over by the time text and is
                                    // cut to one ellipsized line, so a long title never pushes the
                                    // time out of the row.
                                    YzText(
                                        text = item.getYzString("noticeTitle"),
                                        modifier = Modifier.weight(1f),
                                        color = Color(0xFF150E33),
                                        fontSize = 28.ssp(),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,)
                                    // The end padding keeps the time text 34 scaled units clear of
                                    // the card's right edge.
                                    YzText(
                                        text = item.getYzString("createTime"),
                                        modifier = Modifier.padding(end = 34.sdp()),
                                        color = Color(0xFF333333),
                                        fontSize = 22.ssp()
                                    )
                                }
                                // noticeInfo is passed to YzHtml as markup rather than plain text.
                                YzHtml(
                                    Modifier.background(Color(0xFF999999)),
                                    content = item.getYzString("noticeInfo")
                                )
                                Divider(
                                    modifier = Modifier.padding(top = 30.sdp()).height(2.sdp()).fillMaxWidth(),
                                    color = Color(0xFFF5F5F5)
                                )
                                Text("点击查看",
                                    Modifier.padding(top = 34.sdp()),
                                    color = Color(0xFF5CC6A8),
                                    fontSize = 32.ssp(),)


                            }
                        }
                    }
                }
                item {  }
                item {
                    // Each time the footer's callback runs, pageNum goes up by one before the
                    // fetch, for example from 1 to 2, and then getNewsList is called. hasMore is
                    // passed so the footer can reflect whether more pages remain.
                    YzLoadMore(viewModel.hasMore.value) {
                        viewModel.pageNum.value = viewModel.pageNum.value + 1
                        viewModel.getNewsList()
                    }
                }
            }
        }
    }
}
