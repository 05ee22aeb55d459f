/*
 * Start-up runs as a chain: onCreate calls requestLogin, whose success calls requestInit, whose
 * success starts loginIM and initTabs, and initTabs ends in selectTab(0). A failure at either
 * server step leaves the tab row empty and turns tvHomeState into a retry button that starts again
 * from login. A failed chat login only shows a toast and does not stop the tabs. All tab content
 * shares flHomeContent: the short-video fragment is shown or hidden, while category views are made
 * on first selection, kept in mTabViews and toggled by visibility.
 */
package com.raltedex.live.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.LogUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.appview.main.LiveTabHomeViewR;
import com.raltedex.live.appview.main.LiveTabOtherView;
import com.raltedex.live.appview.main.LiveTabPKView;
import com.raltedex.live.common.AppRuntimeWorker;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.liteavsdk.common.utils.TCUtils;
import com.raltedex.live.model.App_loginActModel;
import com.raltedex.live.model.HomeTabTitleModel;
import com.raltedex.live.model.InitActModel;
import com.raltedex.xianrou.util.Event;
import com.tencent.imsdk.v2.V2TIMCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 启动页 + 首页. Signs in as the user the login_user_id setting names (loaded from the server, kept in
 * UserModelDao), puts the start-up data in AppRuntimeWorker, logs in to chat, then shows the home
 * tabs: 小视频 (LiveTabHomeViewR), one tab a live category (LiveTabPKView for "PK", LiveTabOtherView
 * for the others; made when first selected) and the button that opens LiveBroadCastActivity.
 */
public class LiveMainActivity extends BaseActivity {
    /**
     * These fields are filled by ViewInjector when setContentView triggers
     * BaseActivity.onContentChanged, so they are usable right after that call.
     */
    @ViewInject(R.id.ll_home_tabs)
    private LinearLayout llHomeTabs;
    @ViewInject(R.id.fl_home_content)
    private FrameLayout flHomeContent;
    @ViewInject(R.id.tv_start_live)
    private TextView tvStartLive;
    @ViewInject(R.id.tv_home_state)
    private TextView tvHomeState;

    /** Tab i (i > 0) is category i - 1. */
    private List<HomeTabTitleModel> mCategories;
    /** The category tabs' views made so far, by tab index. */
    private SparseArray<View> mTabViews = new SparseArray<>();
    /**
     * This fragment is added on the first selectTab, then only shown or hidden.
     */
    private LiveTabHomeViewR mShortVideoTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_main);
        tvStartLive.setOnClickListener(this);
        tvHomeState.setOnClickListener(this);
        requestLogin();
    }

    private void requestLogin() {
        tvHomeState.setText("登录中...");
        CommonInterface.requestLogin(getString(R.string.login_user_id), new AppRequestCallback<App_loginActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                // The user is stored before requestInit, because loginIM later reads the user id
                // from UserModelDao.
                if (actModel.isOk() && actModel.getUser() != null) {
                    UserModelDao.insertOrUpdate(actModel.getUser());
                    requestInit();
                } else {
                    showFailure("登录失败：" + actModel.getError());
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                showFailure("登录失败，请检查网络");
            }
        });
    }

    private void requestInit() {
        CommonInterface.requestInit(new AppRequestCallback<InitActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.isOk()) {
                    // The model is stored first, because getListTags below reads from it.
                    AppRuntimeWorker.setInitActModel(actModel);
                    // Chat login runs alongside; the tabs do not wait for it.
                    loginIM();
                    initTabs(AppRuntimeWorker.getListTags());
                } else {
                    showFailure("初始化失败：" + actModel.getError());
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                showFailure("初始化失败，请检查网络");
            }
        });
    }

    /** Tapping the message starts again. */
    private void showFailure(String msg) {
        tvHomeState.setText(msg + "，点击重试");
    }

    private void loginIM() {
        IMHelper.login(UserModelDao.getUserId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("im login success");
            }

            @Override
            public void onError(int code, String desc) {
                SDToast.showToast("聊天登录失败：" + desc);
            }
        });
    }

    private void initTabs(List<HomeTabTitleModel> categories) {
        mCategories = categories;
        // The short-video tab is added first so it has index 0; category k then sits at index k +
        // 1.
        addTab(getString(R.string.home_short_video));
        for (HomeTabTitleModel model : categories) {
            addTab(model.getTitle());
        }
        tvHomeState.setVisibility(View.GONE);
        tvStartLive.setVisibility(View.VISIBLE);
        selectTab(0);
    }

    private void addTab(String title) {
        // The tab's index is its position in the row when it is added, and the listener keeps that
        // value.
        final int index = llHomeTabs.getChildCount();
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setTextSize(16);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(SDViewUtil.dp2px(12), 0, SDViewUtil.dp2px(12), 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        llHomeTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void selectTab(int index) {
        // Colours every tab, giving the chosen one home_tab_selected.
        for (int i = 0; i < llHomeTabs.getChildCount(); i++) {
            ((TextView) llHomeTabs.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.home_tab_selected : R.color.home_tab_normal));
        }
        // When tab 2 is selected for the first time, it reads category 1. A title exactly equal to
        // "PK" gets a LiveTabPKView, and any other title gets a LiveTabOtherView with the category
        // id. Index 0 never makes a view here.
        if (index > 0 && mTabViews.get(index) == null) {
            HomeTabTitleModel model = mCategories.get(index - 1);
            View view = "PK".equals(model.getTitle()) ? new LiveTabPKView(this) : new LiveTabOtherView(this, model.getId());
            flHomeContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTabViews.put(index, view);
        }
        // Only the views made so far are toggled: the one for index is shown and every other one
        // is hidden.
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.valueAt(i).setVisibility(mTabViews.keyAt(i) == index ? View.VISIBLE : View.GONE);
        }
        // The first call comes from initTabs with index 0 and adds the fragment; later calls show
        // it for tab 0 and hide it for the rest. commitNow applies each change before the event
        // below is posted, and allowing state loss lets this run even after the state is saved.
        if (mShortVideoTab == null) {
            mShortVideoTab = new LiveTabHomeViewR();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_home_content, mShortVideoTab).commitNowAllowingStateLoss();
        } else if (index == 0) {
            getSupportFragmentManager().beginTransaction().show(mShortVideoTab).commitNowAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mShortVideoTab).commitNowAllowingStateLoss();
        }
        // The short-video pages check again whether they may play (not while their tab is hidden).
        EventBus.getDefault().post(new Event.OnTouchShortVideoPlayerPageChangeR());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows the toast and starts nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                SDToast.showToast("请先打开摄像头与麦克风权限");
                return;
            }
        }
        // An empty result, as when the permission request is interrupted, starts nothing.
        if (grantResults.length > 0) {
            startActivity(new Intent(this, LiveBroadCastActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_live:
                // Without camera and microphone the system asks first (onRequestPermissionsResult).
                if (TCUtils.checkRecordPermission(this)) {
                    startActivity(new Intent(this, LiveBroadCastActivity.class));
                }
                break;
            case R.id.tv_home_state:
                // A retry happens only while no tabs exist, that is, after a failed login or init.
                if (llHomeTabs.getChildCount() == 0) {
                    requestLogin();
                }
                break;
            default:
                break;
        }
    }
}
