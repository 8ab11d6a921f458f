/*
 * Title-less dialog holding a radio group; each time the checked option changes, the checked id is
 * passed to the registered listener.
 */
package com.welrelix.almoazin.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.RadioGroup;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.CustomListener;

class ChooseLocationProviderDialog extends Dialog {

    public ChooseLocationProviderDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this call has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_location_provider);
        // Replaces the default window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // Runs after setContentView, because findViewById needs the inflated layout.
        initViews();
    }

    CustomListener.ListenerToDialog listenerToDialog;

    public void setListenerToDialog(CustomListener.ListenerToDialog listenerToDialog) {
        this.listenerToDialog = listenerToDialog;
    }

    RadioGroup radio_group;

    void initViews() {
        radio_group = findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // setListenerToDialog must be called before the user picks an option. checkedId is the
            // checked button's view id.
            listenerToDialog.onClick(checkedId);
        });


    }

}
