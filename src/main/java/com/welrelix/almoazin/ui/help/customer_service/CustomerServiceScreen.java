/*
 * Lets the user send a problem report with an optional phone number, and shows the app version
 * that will go with it. The activity fills in the version strings and hands the form to
 * CustomerServicePrserneter on Send. The outcome comes back through the CustomerServiceView
 * callbacks, where success clears the form.
 */
package com.welrelix.almoazin.ui.help.customer_service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;

public class CustomerServiceScreen extends BaseActivity implements CustomerServiceView {

    Toolbar toolbar;
    TextView tvAppVersion;
    EditText edPhone, edProblem;
    Button sendBtn;

    CustomerServicePrserneter presenter;

    /**
     * Both version strings stay empty if the package lookup fails, and are then sent that way.
     */
    String androidVersionApi = "";
    String appVersionApi = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvAppVersion = findViewById(R.id.tvAppVersion);
        edPhone = findViewById(R.id.edPhone);
        edProblem = findViewById(R.id.edProblem);
        sendBtn = findViewById(R.id.sendBtn);

        initViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    void initViews() {

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionApi = packageInfo.versionName;
            tvAppVersion.setText(appVersionApi);

            // The SDK level is sent as text with a trailing space, for example "33 ".
            androidVersionApi = android.os.Build.VERSION.SDK_INT + " ";
            Log.d("myTag", "initViews: " + "androidVersionApi " + androidVersionApi);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        presenter = new CustomerServicePrserneter(this);
        sendBtn.setOnClickListener(view -> {
            // Only the problem text is required. An empty phone is still passed on, and the
            // presenter then makes up its own identifier when no Firebase token is cached.
            if (edProblem.getText().length() > 0) {
                presenter.addCustomerServiceMessage(appVersionApi, androidVersionApi, edProblem.getText().toString(), edPhone.getText().toString());
            } else {
                Toast.makeText(this, "ادخل الاقتراح او المشكلة", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void addMessageSucess(String message) {
        edPhone.setText("");
        edProblem.setText("");
        // Prefixing an empty string shows "null" rather than failing if the message is null.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addMessageFailed(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }
}
