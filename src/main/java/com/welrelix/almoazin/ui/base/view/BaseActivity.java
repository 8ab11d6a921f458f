/*
 * Base activity that passes each new base context through ViewPumpContextWrapper before the
 * framework attaches it, and hands itself to LocalHelper.onAttach once its onCreate has run.
 */
package com.welrelix.almoazin.ui.base.view;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrelix.almoazin.util.LocalHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalHelper.onAttach(this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is what reaches super, so every context lookup in subclasses goes
        // through the ViewPump wrapper from the start.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


}
