package com.belromex.deviceinfo.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.ui.BaseActivity;
import app.util.AppUtils;

import com.belromex.autodafe.AutodafeBridge;
import com.belromex.deviceinfo.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Screen with version, license and contact text; the only click target is the GitHub button, which
 * opens a fixed link through AppUtils.openUrl.
 */
public class About extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so onClick can recognise this button by reference; it is assigned in
     * onCreate and stays null before that.
     */
    public Button githubButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        AppUtils.applyInsets(this, findViewById(R.id.root_layout), false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar shows no up arrow on this screen; onOptionsItemSelected offers the
            // accept item as the way to close it.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        setTitle(getString(R.string.app_name));

        // Format TextView for version
        String appName = getString(R.string.app_name);
        // This fallback stays when AutodafeBridge.patch throws, because the exception is swallowed
        // and the screen still opens.
        String appBuild = "N/A";
        try {
            int appBuildPatch = AutodafeBridge.patch();
            // Locale.US keeps the digits ASCII on every device locale; with a patch value of 3 the
            // result is "v2.1\nBuild: 210, Patch: 3".
            appBuild = String.format(Locale.US, "v%s\nBuild: %d, Patch: %d", "2.1", 210, appBuildPatch);
        } catch (Exception ignored) {
        }
        String appVersion = String.format(Locale.US, "%s %s", appName, appBuild);
        StringBuilder aboutText = new StringBuilder(appVersion);
        aboutText.append("\n\n");
        aboutText.append("Developed by ExampleSoft.\n");
        // License and contacts are not shown on TV devices
        boolean isTelevision = ((AutodafeBridge.instance().getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION);
        // uiMode is masked with UI_MODE_TYPE_MASK so that night-mode bits cannot affect the
        // television test; the configuration comes from AutodafeBridge.instance() resources, not
        // from this activity.
        if (!isTelevision) {
            aboutText.append(getString(R.string.app_license));
            aboutText.append("\n\n");
            aboutText.append("https://examplesoft.example/eula");
            aboutText.append("\n\n");
            aboutText.append("support@examplesoft.example");
            aboutText.append("\n\n");
        }
        aboutText.append(getString(R.string.app_translation_help));
        aboutText.append("\n\n");
        // The end year is read from the device calendar when the text is built, so the range
        // always ends at the current year.
        aboutText.append("ExampleSoft 2017 – ").append(Calendar.getInstance().get(Calendar.YEAR)).append(" ©");
        TextView aboutTextView = findViewById(R.id.text_about);
        aboutTextView.setText(aboutText);
        githubButton = findViewById(R.id.button_github);
        // The activity itself is the listener, and onClick tells the source apart by reference.
        githubButton.setOnClickListener(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the accept item is handled here; it finishes the activity, and every other item
        // goes to the base class.
        if (itemId == R.id.action_about_accept) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the stored field, so clicks from any other view are ignored.
        if (v == githubButton) {
            AppUtils.openUrl(this, "https://examplesoft.example/github");
        }
    }
}
