package com.raltedex.xianrou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.raltedex.xianrou.fragment.ShortVideoPlayerFragment;
import com.raltedex.xianrou.model.QKSmallVideoListModel;

import java.util.List;

/**
 * 小视频 pager adapter: one page (ShortVideoPlayerFragment) a video of the shared list. The owner
 * changes the list and calls notifyDataSetChanged.
 */
public class ShortVideoAdapter1 extends FragmentStatePagerAdapter {
    private final List<QKSmallVideoListModel> mList;

    /**
     * @param type 1: the home tab's pager (LiveTabHomeViewR), whose selected video is
     *             LiveTabHomeViewR.select_video_id; no other kind exists yet.
     */
    public ShortVideoAdapter1(FragmentManager fm, List<QKSmallVideoListModel> list, int type) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return ShortVideoPlayerFragment.newInstance(mList.get(position), position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A kept page stays only while its video is still at the same place (page 1 reloads
        // replace the list); otherwise the pager rebuilds it.
        if (object instanceof ShortVideoPlayerFragment) {
            ShortVideoPlayerFragment page = (ShortVideoPlayerFragment) object;
            int position = page.getPosition();
            if (position >= 0 && position < mList.size()
                    && page.getWeiboId().equals(mList.get(position).getWeibo_id())) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }
}
