/*
 * Shows short videos one per page in a vertical pager, fetched page by page from
 * requestSmallVideoList into a list the adapter reads directly. A fresh or header-refresh load
 * (page 1) replaces the list. Selecting the last page fetches and appends the next one. Each page
 * selection stores the video's id in the static select_video_id and posts an event on the default
 * EventBus. Pull-to-refresh from the header is enabled only while the first page is showing.
 */
package com.raltedex.live.appview.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raltedex.hybrid.fragment.BaseFragment;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.live.R;
import com.raltedex.live.event.EOnBackground;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;
import com.raltedex.live.view.pulltorefresh.PullToRefreshViewWrapper;
import com.raltedex.xianrou.adapter.ShortVideoAdapter1;
import com.raltedex.xianrou.common.QKCommonInterface;
import com.raltedex.xianrou.model.QKSmallVideoListModel;
import com.raltedex.xianrou.model.QKTabSmallVideoModel;
import com.raltedex.xianrou.util.Event;
import com.raltedex.xianrou.util.StringUtils;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 首页 小视频
 *
 */
public class LiveTabHomeViewR extends BaseFragment {
    /**
     * The header refresh callback set on this wrapper resets the page and reloads, and each
     * request's onFinish stops its refresh indicator.
     */
    private PullToRefreshViewWrapper pullToRefreshViewWrapper = new PullToRefreshViewWrapper();

    /**
     * Static, so every instance and any reader share one value; it is set from the selected item's
     * weibo id and reset to the first item on each page-1 load.
     */
    public static int select_video_id;

    private ShortVideoAdapter1 shortVideoAdapter;
    /**
     * The adapter gets this same list, so it is changed in place and notifyDataSetChanged is
     * called after every change.
     */
    private List<QKSmallVideoListModel> mShortVideoList = new ArrayList<>();
    @ViewInject(R.id.vertical_view_page)
    VerticalViewPager mVerticalViewPage;
    @ViewInject(R.id.isEmpty)
    TextView isEmpty;
    /**
     * Page number sent with the next request; the value 1 makes onSuccess clear the list before
     * adding.
     */
    private int videoPage = 1;

    public LiveTabHomeViewR() {
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_short_video_player_touch2;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init() {
        EventBus.getDefault().post(new EOnBackground());
        pullToRefreshViewWrapper.setPullToRefreshView((SDPullToRefreshView) findViewById(R.id.view_pull_to_refresh));
        pullToRefreshViewWrapper.setOnRefreshCallbackWrapper(new IPullToRefreshViewWrapper.OnRefreshCallbackWrapper() {
            @Override
            public void onRefreshingFromFooter() {

            }

            @Override
            public void onRefreshingFromHeader() {
                // Going back to page 1 makes onSuccess replace the list instead of appending to
                // it.
                videoPage = 1;
                requestData();
            }
        });
        // Header pull starts enabled because the pager starts on position 0.
        pullToRefreshViewWrapper.setModePullFromHeader();

        shortVideoAdapter = new ShortVideoAdapter1(getChildFragmentManager(),
                mShortVideoList,1);
        mVerticalViewPage.setAdapter(shortVideoAdapter);
        mVerticalViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting position 2 stores the third item's weibo id parsed to an int.
                select_video_id = StringUtils.toInt(mShortVideoList.get(position).getWeibo_id());
                EventBus.getDefault().post(new Event.OnTouchShortVideoPlayerPageChangeR());
                // Pulling down to refresh is allowed only on the first video; on any other
                // position it is disabled.
                if (position == 0) {// 第一个页面需要时刷新状态
                    pullToRefreshViewWrapper.setModePullFromHeader();
                } else {
                    pullToRefreshViewWrapper.setModeDisable();
                }

                // With 10 items, reaching index 9 bumps the page and requests it; the result is
                // appended because the page is no longer 1.
                if (position==mShortVideoList.size()-1){
                    videoPage++;
                    requestData();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mVerticalViewPage.setCurrentItem(0);
        // Keeps one page on each side of the current one alive.
        mVerticalViewPage.setOffscreenPageLimit(1);
        // The first load uses page 1, so it fills the empty list.
        requestData();
    }

    public void requestData() {
        QKCommonInterface.requestSmallVideoList(videoPage, new AppRequestCallback<QKTabSmallVideoModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.isOk()) {
                    if (actModel.getList().size()>0){
                        // On page 1 the old list is dropped and select_video_id is set to the
                        // first new item before appending.
                        if (videoPage==1){
                            mShortVideoList.clear();
                            select_video_id=StringUtils.toInt(actModel.getList().get(0).getWeibo_id());
                        }
                        mShortVideoList.addAll(actModel.getList());
                        shortVideoAdapter.notifyDataSetChanged();
                        isEmpty.setVisibility(View.GONE);
                    }else {
                        mShortVideoList.addAll(mShortVideoList);
                        shortVideoAdapter.notifyDataSetChanged();
                    }
                    // The empty notice is shown only when page 1 comes back empty; an empty later
                    // page leaves it unchanged.
                    if (actModel.getList().size()==0&&videoPage==1){
                        isEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Stops the pull-to-refresh indicator once the request finishes.
                pullToRefreshViewWrapper.stopRefreshing();
            }
        });
    }
}
