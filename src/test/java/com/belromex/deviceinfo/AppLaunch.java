/*
 * Builds MainActivity through its full setup and advances the paused main looper by five seconds
 * so that posted and delayed work runs. It then prints the title, every shown non-empty text in
 * the window, each pager tab title and the monitor tab's texts, and asserts nothing.
 */
package com.belromex.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belromex.deviceinfo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: runs MainActivity under Robolectric, lets the main looper run five simulated seconds
 * and prints the texts the main screen shows. Run: mvn -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleFor runs the tasks that fall due within five seconds of simulated time, so the
        // repeating pollers tick several times without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        for (int page = 0; page < activity.viewPager.getAdapter().getCount(); page++) {
            System.out.println("Tab: " + activity.viewPager.getAdapter().getPageTitle(page));
        }
        print(activity.monitorTab);
    }

    private static void print(View view) {
        // isShown leaves out views that are hidden themselves or sit under a hidden parent.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
