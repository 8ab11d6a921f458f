/*
 * Shows a privacy policy page loaded from a remote HTML file in a WebView, and offers a button
 * that, after a two-option confirmation dialog, asks the server to remove the user's data. The
 * toolbar is set as the action bar so its up arrow reaches onSupportNavigateUp, which acts as a
 * back press.
 */
package com.welrelix.almoazin.ui.privcy_policy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.GeneralUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PrivacyPolicyActivity extends BaseActivity {
    Toolbar toolbar;
    WebView webView;
    Button btnRemoveUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        webView  =findViewById(R.id.webView);
        btnRemoveUser=findViewById(R.id.btnRemoveUser);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // JavaScript is enabled and the default WebViewClient is attached after the load begins.
        // The WebViewClient keeps followed links inside this WebView instead of handing them to a
        // browser app.
        webView.loadUrl("https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/privacy_policy.html?alt=media");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        btnRemoveUser.setOnClickListener(view -> {
            GeneralUtils.show2OptionsDialoge(this,
                    "هل تريد حذف بياناتك ؟",             (dialog, id) -> {
                        // This request is sent only from the first dialog option; the second
                        // option's handler is empty. The call runs on the io scheduler and its
                        // result is handled on the main thread, where the Toast is shown. A
                        // response that is not successful shows nothing, and a failed call is only
                        // printed to the log.
                        ApiFactory.getApiFactory().getApiService().removeUser()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response->{
                                    if (response.isSucess()){
                                        Toast.makeText(this,"تم حذف بياناتك",Toast.LENGTH_SHORT).show();

                                    }
                                },throwable -> {
                                    throwable.printStackTrace();
                                });

                    }, (dialog, id) -> {
                              },"نعم","لا");
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled once it has been treated as back.
        onBackPressed();
        return true;
    }
}
