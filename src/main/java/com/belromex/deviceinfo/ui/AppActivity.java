/*
 * Base activity that, on creation, applies the MainTheme style and gives the window a plain white
 * background taken from the color_white resource.
 */
package com.belromex.deviceinfo.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belromex.deviceinfo.R;

@SuppressLint("Registered")
public class AppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MainTheme);
        // ContextCompat resolves the color resource against this activity's context on every API
        // level.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this,
                        R.color.color_white)));
    }
}
