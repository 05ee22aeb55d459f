/*
 * Every layout set on these activities is placed below a SDTitleSimple bar inside a vertical
 * LinearLayout, and mTitle points at that bar after setContentView.
 */
package com.raltedex.hybrid.activity;

import android.widget.LinearLayout;

import com.raltedex.library.title.SDTitleSimple;

public class BaseTitleActivity extends BaseActivity {
    protected SDTitleSimple mTitle;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new SDTitleSimple(this);
        root.addView(mTitle);
        // A height of 0 with weight 1 makes the content fill all the space under the title.
        root.addView(getLayoutInflater().inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }
}
