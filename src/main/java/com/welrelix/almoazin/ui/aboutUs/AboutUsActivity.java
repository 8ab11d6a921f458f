/*
 * Shows an about screen whose rows lead out of the app: rating and sharing through the Play Store,
 * and several Facebook pages. onCreate inflates the layout and shows a toast, then initViews binds
 * the rows. initViews also makes the activity every row's click listener and sets the partner
 * row's visibility from the stored location. onClick then routes each tap by view id and hands the
 * Facebook rows to GeneralUtils.openFacePage with a fixed page id.
 */
package com.welrelix.almoazin.ui.aboutUs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.LocationUtils;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    LinearLayout linFreelancerPage, linRateApp, linShareApp, linFacebook, mersalLin;
    ConstraintLayout conPartner;
    public static final String MESSAGE_STATUS = "message_status";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        Toast.makeText(this, "ادعمنا ب 5 نجوم", Toast.LENGTH_SHORT).show();


        initViews();

    }


    /**
     * Must run after setContentView, since each findViewById searches the inflated layout; a
     * missing id would leave a null row that fails on setOnClickListener.
     */
    void initViews() {
        conPartner = findViewById(R.id.conPartner);
        linFreelancerPage = findViewById(R.id.linFreelancerPage);
        linRateApp = findViewById(R.id.linRateApp);
        linShareApp = findViewById(R.id.linShareApp);
        linFacebook = findViewById(R.id.linFacebook);
        mersalLin = findViewById(R.id.mersalLin);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        linRateApp.setOnClickListener(this);
        linShareApp.setOnClickListener(this);
        linFacebook.setOnClickListener(this);
        linFreelancerPage.setOnClickListener(this);
        mersalLin.setOnClickListener(this);
        conPartner.setOnClickListener(this);


        // show the partner entry only near the fixed reference point
        CustomLocation location = LocationUtils.getLocation();
        // The Location objects exist only to reuse distanceTo, which returns metres; the provider
        // strings are just labels. With the 35000 threshold, a stored point 20 km from the
        // reference keeps the row visible and one 40 km away hides it.
        Location userLocation = new Location("A");
        userLocation.setLatitude(location.getLat());
        userLocation.setLongitude(location.getLng());
        Location referencePoint = new Location("B");
        referencePoint.setLatitude(29.310);
        referencePoint.setLongitude(30.843);
        float distance = userLocation.distanceTo(referencePoint);
        if (distance < 35000)
            mersalLin.setVisibility(View.VISIBLE);
        else
            mersalLin.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linRateApp:
                Toast.makeText(this, "ادعمنا ب 5 نجوم", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store opens in a separate task that is not kept in history, so it does not
                // stay stacked over this screen.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the market scheme, so the same store
                    // listing opens through its web address.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.linShareApp:
                String playStore = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String msg = "حمل الان ابلكشن المؤذن الجديد من جوجل بلاي: " + playStore;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sharingIntent.setType("text/plain");
                // createChooser always shows the app picker instead of a default share target; the
                // text carries the store link built from the package name.
                startActivity(Intent.createChooser(sharingIntent, "شارك التطبيق مع اصدقائك"));
                break;
            case R.id.linFacebook:
                // Each page row hands its own fixed id to the helper in GeneralUtils.
                GeneralUtils.openFacePage("100000000000001");
                break;
            case R.id.linFreelancerPage:
                GeneralUtils.openFacePage("100000000000002");
                break;
            case R.id.mersalLin:
                GeneralUtils.openFacePage("100000000000003");
                break;

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * getPackageInfo throws when the Facebook app is not installed, and the catch then swaps the
     * app link for the web page address.
     */
    void openFacePage(String pageNick) {
        Intent facebookIntent;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Uri uri = Uri.parse("fb://page/" + pageNick);
            facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
        } catch (Exception e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageNick));
        }
        startActivity(facebookIntent);
    }

    /**
     * Unlike openFacePage this does not check for the installed app; the web address is used only
     * if building the app intent itself throws.
     */
    void openFacePageNew(String pageNick) {
        Intent facebookIntent;
        try {
            Uri uri = Uri.parse("fb://page/" + pageNick);
            facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
        } catch (Exception e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageNick));
        }
        startActivity(facebookIntent);
    }

}
