/*
 * On creation only runs the base activity's setup; sets no layout, views or listeners.
 */
package com.welrelix.almoazin.ui;

import android.os.Bundle;

import com.welrelix.almoazin.ui.base.view.BaseActivity;

public class AddDataToFirebaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
