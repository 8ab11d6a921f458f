/*
 * Shows the azan methods from string resources as a list in a title-less dialog. A tapped row is
 * passed on to the dialog's own listener. The listener is set through setOnAzanMethodDilogClick
 * and must be set before any row is tapped, or the call throws NullPointerException.
 */
package com.welrelix.almoazin.ui.appSettings.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.CustomListener;

public class AzanMethodDialog extends Dialog {

    public AzanMethodDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_azan_method);
        // A plain ColorDrawable replaces the default dialog frame, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        TextView dialog_title = findViewById(R.id.dialog_title);


        RecyclerView mMethodsPrayerRV = findViewById(R.id.mMethodsPrayerRV);
        String[] azanMethod = context.getResources().getStringArray(R.array.azan_method);
        String[] azanDescription = context.getResources().getStringArray(R.array.description_azan_method);
        // The false flag keeps the default title colour. The method and description arrays are
        // matched by index.
        AzanMethodRVAdapter adapter = new AzanMethodRVAdapter(context, azanMethod, azanDescription, false);
        adapter.setOnAzanMethodClick(new CustomListener.OnAzanMethodClick() {
            @Override
            public void onClick(String azanMethod, int position) {
                // The adapter's position and text are passed through unchanged.
                onAzanMethodDilogClick.onClick(azanMethod, position);

            }
        });

        mMethodsPrayerRV.setLayoutManager(new LinearLayoutManager(context));

        mMethodsPrayerRV.setAdapter(adapter);


    }


    CustomListener.OnAzanMethodDilogClick onAzanMethodDilogClick;

    public void setOnAzanMethodDilogClick(CustomListener.OnAzanMethodDilogClick onAzanMethodDilogClick) {
        this.onAzanMethodDilogClick = onAzanMethodDilogClick;
    }
}
