/*
 * Shows the details of one installed app that the launching intent passes in: a short summary, a
 * full text and the package icon. The share menu item reads both TextViews back, so it shares
 * whatever onCreate put there, including the "N/A" fallback used when there is no intent. The
 * share choice dialog is built through a Worker: its DialogParams target is filled first and then
 * create() builds the dialog. A ResumeHook is posted on every resume.
 */
package com.belromex.deviceinfo.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.ui.AppDialog;
import app.ui.BaseActivity;
import app.ui.ChoiceListener;
import app.ui.DialogParams;
import app.ui.ResumeHook;
import app.ui.Worker;
import app.util.AppUtils;

import com.belromex.deviceinfo.R;

public class AppInfoActivity extends BaseActivity {
    /**
     * The views are held as fields so the share action can read their current text later.
     */
    public TextView baseInfoView;
    public TextView fullInfoView;
    public ImageView iconView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info);
        AppUtils.applyInsets(this, findViewById(R.id.root_layout), false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        baseInfoView = findViewById(R.id.app_base_info);
        fullInfoView = findViewById(R.id.app_full_info);
        iconView = findViewById(R.id.app_icon_info);
        Intent intent = getIntent();
        if (intent != null) {
            // An extra that is missing comes back as null, and TextView shows null as empty text.
            final CharSequence baseInfoString = intent.getCharSequenceExtra("extra_base_info");
            final CharSequence fullInfoString = intent.getCharSequenceExtra("extra_full_info");
            baseInfoView.setText(baseInfoString);
            // Loading the icon is best effort: an unknown package makes getApplicationIcon throw,
            // the exception is swallowed and the layout's default image stays.
            try {
                String packageName = intent.getStringExtra("extra_package");
                PackageManager packageManager = getPackageManager();
                Drawable iconDrawable = null;
                // An empty or missing package name skips the lookup, so iconDrawable stays null
                // and the image is left unchanged.
                if (!TextUtils.isEmpty(packageName)) {
                    iconDrawable = packageManager.getApplicationIcon(packageName);
                }
                if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                }
            } catch (Exception ignored) {
            }
            // The catch above also covers icon failures, so the full text is set whether or not
            // the icon loaded.
            fullInfoView.setText(fullInfoString);
        } else {
            // With no intent at all, both texts show "N/A" and no icon lookup happens.
            baseInfoView.setText("N/A");
            fullInfoView.setText("N/A");
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow, which onCreate enables, closes the screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_info_share) {
            // The shared text is the app name, then the summary, then the full text, separated by
            // blank lines.
            StringBuilder text = new StringBuilder();
            text.append(getString(R.string.app_name))
                    .append("\n\n")
                    .append(baseInfoView.getText().toString())
                    .append("\n\n")
                    .append(fullInfoView.getText().toString());
            final String shareText = text.toString();
            // If AppUtils.isAlive returns false, the item still counts as handled, but no dialog is shown.
            if (!AppUtils.isAlive(this)) {
                return true;
            }
            Worker builder = new Worker(this);
            String title = getString(R.string.app_menu);
            // Worker exposes its parameter object as target, and this cast assumes it is a
            // DialogParams. Its fields must be filled before create() is called.
            DialogParams params = (DialogParams) builder.target;
            params.title = title;
            // The listener gets the text to share and the value 2; the dialog items come from the
            // context_menu_share array.
            ChoiceListener listener = new ChoiceListener(this, shareText, 2);
            params.items = params.context.getResources().getTextArray(R.array.context_menu_share);
            params.itemsListener = listener;
            AppDialog dialog = builder.create();
            dialog.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        try {
            // An IllegalArgumentException from the base onResume is swallowed, so the hook below
            // is posted in either case.
            super.onResume();
        } catch (IllegalArgumentException e) {
        }

        // The hook is queued through Worker.post with this activity and the value 23, rather than
        // run inline.
        Worker.post(new ResumeHook(this, 23));
    }
}
