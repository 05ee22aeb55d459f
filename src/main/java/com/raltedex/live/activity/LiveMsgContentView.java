/*
 * Shows a live room's message feed as a bottom-anchored list, seeded with one notice entry and
 * then fed by messages published under the "ROOMDIALOGMSG" key. Each row is bound by message type
 * into a styled string. Chat text gets guard and rank icons before the sender name, system event
 * types get a fixed prefix, and any other type leaves the row hidden. The highlighted name region
 * is clickable and opens a user dialog for the room id stored through getInfo.
 */
package com.raltedex.live.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.library.utils.SDResourcesUtil;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.UserDialog;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.view.CenteredImageSpan;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LiveMsgContentView extends BaseAppView {
        private BaseQuickAdapter<IMModel.Request, BaseViewHolder> liveAdapter;

        private List<IMModel.Request> liveInfoList = new ArrayList<>();
        /**
         * Scratch list of drawable ids for the row being bound. convert clears it on every bind,
         * so it holds only the current item's icons and stays empty for every non-chat type.
         */
        private List<Integer> lableImgList = new ArrayList<>();

        /**
         * Passed to UserDialog when a name is tapped; it stays 0 until getInfo is called.
         */
        private int roomId;

        public LiveMsgContentView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            setContentView(R.layout.live_msg_content);

            recyclerView = (RecyclerView) find(R.id.recyclerView);
            liveAdapter = new BaseQuickAdapter<IMModel.Request, BaseViewHolder>(R.layout.item_live) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, final IMModel.Request item) {
                    TextView content = baseViewHolder.getView(R.id.content);

                    // Alpha uses the 0–255 scale, so 76 leaves the bubble background about 30%
                    // opaque.
                    content.getBackground().setAlpha(76);
                    lableImgList.clear();
                    // Hidden by default so that a recycled row whose type matches no branch below
                    // does not show stale text.
                    content.setVisibility(View.GONE);

                    if (item.type == RoomImpl.MSG_TYPEINFO) {
                        content.setVisibility(View.VISIBLE);
                        content.setText(item.text + "\n网警24小时巡查");
                    } else if (item.type == RoomImpl.MSG_TEXT) {
                        content.setVisibility(View.VISIBLE);
                        if (item.data.guard != 0) {
                            // The guard icon is added first so it sits leftmost; a guard value of
                            // 0 adds no icon.
                            lableImgList.add(SDResourcesUtil.getIdentifierDrawable("guardian_" + item.data.guard));
                        }
                        lableImgList.add(SDResourcesUtil.getIdentifierDrawable("rank_" + item.sender.getUser_level()));

                        // nickLength is the name length plus 3, covering the leading space, the
                        // colon and the following space. For example, the name "Amy" with two
                        // icons gives a name region from index 2 to 8.
                        content.setText(addTagText(" " + item.sender.getNick_name() + ": " + item.text, item.sender.getUser_id(), item.sender.getNick_name().length() + 3, lableImgList));
                        // Without LinkMovementMethod the ClickableSpan would not receive taps.
                        content.setMovementMethod(LinkMovementMethod.getInstance());
                    } else if (item.type == RoomImpl.MSG_VIEWER_JOIN || item.type == RoomImpl.MSG_GUANZHU ||
                            item.type == RoomImpl.MSG_SHARE || item.type == RoomImpl.MSG_LIGHT_UP) {
                        content.setVisibility(View.VISIBLE);
                        // A length of 5 makes the first five characters of the fixed prefix the
                        // clickable, highlighted region. The icon list is empty here, so no icons
                        // are prepended.
                        content.setText(addTagText("直播消息: " + item.sender.getNick_name() + item.text, item.sender.getUser_id(), 5,
                                lableImgList));
                    } else if (item.type == RoomImpl.MSG_SEND_GIFT_SUCCESS || item.type == RoomImpl.MSG_OPEN_GUARD
                            || item.type == RoomImpl.MSG_IS_FORBID || item.type == RoomImpl.MSG_HAS_ADMIN || item.type == RoomImpl.MSG_COLSEGUARD) {
                        content.setVisibility(View.VISIBLE);
                        content.setText(addTagText("直播消息: " + item.text, item.sender.getUser_id(), 5, lableImgList));
                    }
                }

            };

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            // Stacking from the end keeps a short feed pinned to the bottom of the view.
            linearLayoutManager.setStackFromEnd(true);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(liveAdapter);

            IMModel.Request request = new IMModel.Request();
            request.type = RoomImpl.MSG_TYPEINFO;
            // The seed row's sender is the locally stored user returned by UserModelDao.
            request.sender = UserModelDao.query();
            request.text = "欢迎来到直播间！指尖微视 严禁未成年人进行直播或打赏，请大家共同遵守、监督。直播间内严禁出现违法违规、低俗色情、吸烟酗酒等内容，若有违规行为请及时举报。如主播在直播过程中以陪玩、送礼等方式进行诱导打赏、私下交易，请谨慎判断，以防人身或财产损失。请大家注意财产安全，谨防网络诈骗。";
            liveInfoList.add(request);
            liveAdapter.replaceData(liveInfoList);
            mRxManager.on("ROOMDIALOGMSG", new Consumer<IMModel.Request>() {
                @Override
                public void accept(IMModel.Request msg) throws Exception {
                    liveInfoList.add(msg);

                    // Caps the feed at 25 entries by dropping the oldest one, so the 26th message
                    // evicts the seed notice first.
                    if (liveInfoList.size() > 25) {
                        liveInfoList.remove(0);
                    }
                    liveAdapter.replaceData(liveInfoList);
                    if (liveInfoList.size() > 1) recyclerView.scrollToPosition(liveInfoList.size() - 1);//自动定位
                }
            });
        }

        private RecyclerView recyclerView;

        /**
         * Only records the room id for later name taps and loads nothing.
         */
        public void getInfo(int roomId) {
            this.roomId = roomId;
        }


        /**
         * 在文本前加上标签图标，昵称部分可点击并显示为黄色
         */
        private SpannableStringBuilder addTagText(String content, String userId, int nickLength, List<Integer> lable) {
            // Adds one placeholder space per icon. Icons are laid over these characters, so every
            // later offset shifts by lable.size().
            StringBuilder prefixSb = new StringBuilder();

            for (int i = 0; i < lable.size(); i++) {
                prefixSb.append(" ");
            }
            String sbText = prefixSb.toString() + content;

            SpannableStringBuilder builder = new SpannableStringBuilder(sbText);

            for (int i = 0; i < lable.size(); i++) {
                CenteredImageSpan imageSpan_dj = new CenteredImageSpan(getActivity(), lable.get(i));
                // Icon i covers the placeholder character at index i.
                builder.setSpan(imageSpan_dj, i, i + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    UserDialog dialog = new UserDialog(getActivity(), userId, roomId);
                    dialog.show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Does not call the default styling, so no underline or link color is applied
                    // and the name keeps the color from the span set below.
                    ds.setUnderlineText(false);
                }
            };

            builder.setSpan(clickableSpan, lable.size(), lable.size() + nickLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(getYellowSpan(), lable.size(), lable.size() + nickLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Everything from the end of the name region to the end of the full text is white,
            // because the end offset equals the builder's length.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), lable.size() + nickLength, content.length() + lable.size(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        }

        private ForegroundColorSpan getYellowSpan() {
            return new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_FF890B));
        }

    }
