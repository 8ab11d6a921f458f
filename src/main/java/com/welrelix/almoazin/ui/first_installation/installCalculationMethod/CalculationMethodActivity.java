/*
 * Shows the list of prayer-time calculation methods during first setup. When the user picks one,
 * it saves the choice and moves on to the home screen. Method names and descriptions come from two
 * string arrays handed to AzanMethodRVAdapter. The adapter's click callback stores the chosen
 * position and name in SharedManager, then starts HomeActivity.
 */
package com.welrelix.almoazin.ui.first_installation.installCalculationMethod;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.appSettings.view.dialogs.AzanMethodRVAdapter;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.util.CustomListener;

public class CalculationMethodActivity extends BaseActivity {

    CustomListener.OnAzanMethodDilogClick onAzanMethodDilogClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_calcuation_method);
        TextView tvTitle = findViewById(R.id.dialog_title);
        RecyclerView mMethodsPrayerRV = findViewById(R.id.mMethodsPrayerRV);
        String azan_method[] = getResources().getStringArray(R.array.azan_method);
        String description_azan_method[] = getResources().getStringArray(R.array.description_azan_method);
        AzanMethodRVAdapter azanMethodRVAdapter = new AzanMethodRVAdapter(this,azan_method,description_azan_method,true);

        azanMethodRVAdapter.setOnAzanMethodClick((method, position) -> {
            // The list position is stored as the method number, so reordering the azan_method
            // array changes what already saved numbers mean.
            SharedManager.newInstance().setInt("Azan_Method", position);
            SharedManager.newInstance().CashValue("Azan_Method_name",method);
            // Both flags clear the task's back stack, so pressing Back on the home screen does not
            // return to this setup step.
            startActivity(new Intent(this, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });

        mMethodsPrayerRV.setLayoutManager(new LinearLayoutManager(this));
        mMethodsPrayerRV.setAdapter(azanMethodRVAdapter);
    }


}
