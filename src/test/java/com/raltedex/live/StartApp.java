package com.raltedex.live;

import static com.raltedex.live.TestSupport.waitFor;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.live.activity.LiveMainActivity;
import com.raltedex.live.dao.UserModelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, not part of the test run (no "Test" in the name): `mvn -q test -Dtest=StartApp`
 * starts the stub server, opens the launcher activity under Robolectric and prints the home screen:
 * the signed-in user, the tabs, and what each tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.server();
        LiveMainActivity activity = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.ll_home_tabs);
        waitFor(() -> tabs.getChildCount() > 0);
        StringBuilder out = new StringBuilder("\n== LiveMainActivity ==\nsigned in: ")
                .append(UserModelDao.getUserNickName()).append(" (").append(UserModelDao.getUserId()).append(")\n");
        out.append("button: ").append(((TextView) activity.findViewById(R.id.tv_start_live)).getText()).append('\n');
        out.append("tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) out.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
        out.append('\n');
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            long settled = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > settled);
            out.append(((TextView) tabs.getChildAt(i)).getText()).append(": ").append(describe(activity)).append('\n');
        }
        System.out.println(out);
    }

    /** What the visible tab shows: its list's rows, or the short-video page texts. */
    private static String describe(LiveMainActivity activity) {
        ViewGroup content = activity.findViewById(R.id.fl_home_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            RecyclerView list = child.findViewById(R.id.recyclerView);
            if (list != null) return list.getAdapter().getItemCount() + " row(s) " + texts(list);
            ViewPager pager = child.findViewById(R.id.vertical_view_page);
            if (pager != null) {
                for (int j = 0; j < pager.getChildCount(); j++) { // the page on screen
                    View page = pager.getChildAt(j);
                    if (page.getLeft() == pager.getScrollX()) {
                        return pager.getAdapter().getCount() + " short video(s), on screen: " + texts(page);
                    }
                }
            }
        }
        return "(nothing)";
    }

    /** The texts of the visible TextViews under the view (the first screen). */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('"').append(((TextView) view).getText()).append("\" ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
