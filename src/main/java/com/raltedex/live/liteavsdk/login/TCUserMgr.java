package com.raltedex.live.liteavsdk.login;

import com.raltedex.live.dao.UserModelDao;

/** The signed-in user as the LiteAV demo code names it: the same user as UserModelDao. */
public class TCUserMgr {
    private static final TCUserMgr INSTANCE = new TCUserMgr();

    public static TCUserMgr getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return UserModelDao.getUserId();
    }

    public String getNickname() {
        return UserModelDao.getUserNickName();
    }

    public String getAvatar() {
        return UserModelDao.getUserHeadImage();
    }

    public String getCoverPic() {
        return UserModelDao.getUserHeadImage();
    }
}
