package com.raltedex.hybrid.activity;

import android.widget.LinearLayout;

import com.raltedex.library.title.SDTitleSimple;

/**
 * An activity with the title bar mTitle above its content (made by setContentView).
 */
public class BaseTitleActivity extends BaseActivity {
    protected SDTitleSimple mTitle;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new SDTitleSimple(this);
        root.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(getLayoutInflater().inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }
}
