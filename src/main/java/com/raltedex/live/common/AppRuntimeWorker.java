package com.raltedex.live.common;

import com.raltedex.live.model.HomeTabTitleModel;
import com.raltedex.live.model.InitActModel;

import java.util.ArrayList;
import java.util.List;

/** The start-up data the launcher asked the server for (requestInit). */
public class AppRuntimeWorker {
    private static InitActModel initActModel;

    public static void setInitActModel(InitActModel model) {
        initActModel = model;
    }

    /** The live categories; a new list each call (callers may change it). */
    public static List<HomeTabTitleModel> getListTags() {
        List<HomeTabTitleModel> list = new ArrayList<>();
        if (initActModel != null && initActModel.getVideo_classified() != null) list.addAll(initActModel.getVideo_classified());
        return list;
    }

    public static int getOpen_sts() {
        return initActModel == null ? 0 : initActModel.getOpen_sts();
    }
}
