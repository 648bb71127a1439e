/*
 * Shared base for the app's activities. On creation it applies the main theme and schedules a
 * DelayedHook after a random delay. After creation, on devices in television UI mode, it moves the
 * window's top content view inside a TvContainerLayout. onPostCreate is final, so subclasses
 * cannot skip the wrapping step.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belromex.autodafe.AutodafeBridge;
import com.belromex.deviceinfo.R;

import java.util.Random;

import app.widget.TvContainerLayout;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.MainTheme);
        // nextInt(5000) yields 0 to 4999, so the hook runs at a varying moment up to just under
        // five seconds after creation.
        int delayMillis = new Random().nextInt(5000);
        Worker.postDelayed(new DelayedHook(3), delayMillis);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // On TV devices the content view is wrapped in a container layout.
        if ((AutodafeBridge.instance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            // A decor view with no children is left unchanged.
            if (decor.getChildCount() != 0) {
                View decorChild = decor.getChildAt(0);
                // The child's layout params are read before removal so the wrapper can take the
                // child's old place with the same params.
                ViewGroup.LayoutParams decorChildParams = decorChild.getLayoutParams();
                decor.removeViewAt(0);
                ViewGroup group = new TvContainerLayout(BaseActivity.this);
                // Inside the wrapper the original child fills it completely through MATCH_PARENT
                // FrameLayout params.
                group.addView(decorChild, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                ));
                // Index 0 puts the wrapper back at the position the child had.
                decor.addView(group, 0, decorChildParams);
            }
        }
    }

}
