/*
 * Reads one title from the launch intent, builds a list of TxtZkar entries for it and shows them
 * through RVShowAzkarAdapter in a vertical RecyclerView. onCreate inflates the layout, finds the
 * views and hands the title to determineAzkar, which is also where the adapter gets attached.
 * determineAzkar picks the row source by title: two cases pair a content array with a count array,
 * five read a content array and force the count to "0", and the rest wrap one string resource as a
 * single row. The toolbar's up arrow returns through the normal back path.
 */
package com.welrelix.almoazin.ui.variousAzkar.view;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.TxtZkar;
import com.welrelix.almoazin.ui.base.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the azkar for one title, passed in the "azkarType" extra.
 */
public class ShowAzkarActivity extends BaseActivity {
    /**
     * Backing list for the adapter; it is created in onCreate before determineAzkar can run, and
     * determineAzkar refills this same instance rather than replacing it.
     */
    List<TxtZkar> azkarList;
    /**
     * Scratch arrays from the most recent case that read resources; repeatAzkar is assigned and
     * read only inside the two paired cases.
     */
    String[] arrAzkar, repeatAzkar;
    RecyclerView recViewDiffAzkar;
    /**
     * The empty default is replaced by Bundle.getString, which yields null when the "azkarType"
     * value is not a String, and a null title then throws from the switch in determineAzkar.
     */
    String azkarType = "";
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they would find
        // nothing.
        setContentView(R.layout.activity_show_azkar);
        // Creating the list here, outside the extras check, means azkarList is non-null for the
        // rest of the activity even when no title arrives.
        azkarList = new ArrayList<>();
        recViewDiffAzkar = findViewById(R.id.recViewDiffAzkar);
        toolbar = findViewById(R.id.toolbar);
        // Without the extra, the toolbar is not set as the action bar and no adapter is attached,
        // so the screen stays blank.
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("azkarType")){
            // The same string is used as the toolbar title and as the switch key, so what the user
            // sees is exactly what gets matched.
            azkarType = getIntent().getExtras().getString("azkarType");
            toolbar.setTitle(azkarType);
            // The toolbar becomes the support action bar only on this path, and
            // onSupportNavigateUp is reached through the action bar's up button.
            setSupportActionBar(toolbar);
            determineAzkar(azkarType);
        }

    }

    // Fills the list according to the selected azkar title
    void determineAzkar(String azkarName) {

        // Matching is exact string equality. The title must equal an entry of R.array.all_azkar
        // character for character. A title with no case leaves azkarList empty, but an adapter is
        // still attached, so the screen shows an empty list. A null title throws
        // NullPointerException from the switch.
        switch (azkarName) {

            // Worked case for the paired branch: if sunrise_azkar has 3 entries and
            // sunrise_azkar_num holds "3", "1" and "0", the loop builds 3 rows, and the adapter
            // shows a count line on the first two and hides it on the third.
            case "\u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0635\u0628\u0627\u062d":
                // The two arrays are paired by index: repeatAzkar[i] is the count for arrAzkar[i].
                // If the count array is shorter, the loop throws ArrayIndexOutOfBoundsException.
                // Extra count entries are ignored.
                arrAzkar =getResources().getStringArray(R.array.sunrise_azkar);
                repeatAzkar =getResources().getStringArray(R.array.sunrise_azkar_num);
                // Clearing first keeps a repeated call from appending to entries already in the
                // list.
                azkarList.clear();
                // Each pass makes a fresh TxtZkar, so no row shares a model object with another.
                for(int i=0 ; i<arrAzkar.length ; i++){
                    TxtZkar model = new TxtZkar();
                    model.setContent(arrAzkar[i]);
                    model.setCount(repeatAzkar[i]);
                    azkarList.add(model);
                }

                break;
            // Mirrors the branch above with the night arrays; both arrays are read again on every
            // call, so resource edits take effect the next time the screen opens.
            case "\u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0645\u0633\u0627\u0621":
                // Same index pairing as above: night_azkar_num needs at least as many entries as
                // night_azkar.
                arrAzkar =getResources().getStringArray(R.array.night_azkar);
                repeatAzkar =getResources().getStringArray(R.array.night_azkar_num);
                azkarList.clear();
                for(int i=0 ; i<arrAzkar.length ; i++){
                    TxtZkar model = new TxtZkar();
                    model.setContent(arrAzkar[i]);
                    model.setCount(repeatAzkar[i]);
                    azkarList.add(model);
                }
                break;
            // Content-only branch: one array is read and repeatAzkar is left as it was, because
            // every row gets the fixed count "0".
            case "\u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0635\u0644\u0627\u0629":
                arrAzkar =getResources().getStringArray(R.array.prayer_azkar);
                azkarList.clear();
                for(int i=0 ; i<arrAzkar.length ; i++){
                    TxtZkar model = new TxtZkar();
                    model.setContent(arrAzkar[i]);
                    // These lists carry no repeat counts, so "0" makes the adapter hide the count
                    // line.
                    model.setCount("0");
                    azkarList.add(model);
                }
                break;
            case "\u0623\u0630\u0643\u0627\u0631 \u0628\u0639\u062f \u0627\u0644\u0635\u0644\u0627\u0629":
                arrAzkar =getResources().getStringArray(R.array.after_prayer_azkar);
                azkarList.clear();
                for(int i=0 ; i<arrAzkar.length ; i++){
                    TxtZkar model = new TxtZkar();
                    model.setContent(arrAzkar[i]);
                    model.setCount("0");
                    azkarList.add(model);
                }
                break;
            case "\u062f\u0639\u0627\u0621 \u062f\u062e\u0648\u0644 \u0627\u0644\u0645\u0646\u0632\u0644":
                arrAzkar =getResources().getStringArray(R.array.home_azkar);
                azkarList.clear();
                for(int i=0 ; i<arrAzkar.length ; i++){
                    TxtZkar model = new TxtZkar();
                    model.setContent(arrAzkar[i]);
                    model.setCount("0");
                    azkarList.add(model);
                }
                break;
            // Same content-only pattern as the cases above; only the array resource differs.
            case "\u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0646\u0648\u0645":
                arrAzkar =getResources().getStringArray(R.array.sleepAzkar);
                azkarList.clear();
                for(int i=0 ; i<arrAzkar.length ; i++){
                    TxtZkar model = new TxtZkar();
                    model.setContent(arrAzkar[i]);
                    model.setCount("0");
                    azkarList.add(model);
                }
                break;
            case "\u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0627\u0633\u062a\u064a\u0642\u0627\u0638 \u0645\u0646 \u0627\u0644\u0646\u0648\u0645":
                arrAzkar =getResources().getStringArray(R.array.wake_up);
                azkarList.clear();
                for(int i=0 ; i<arrAzkar.length ; i++){
                    TxtZkar model = new TxtZkar();
                    model.setContent(arrAzkar[i]);
                    model.setCount("0");
                    azkarList.add(model);
                }
                break;
            // Single-row branch: one string resource becomes a one-element list, and the braces
            // scope zkar so each case can reuse the name.
            case "\u062f\u0639\u0627\u0621 \u0633\u062c\u0648\u062f \u0627\u0644\u062a\u0644\u0627\u0648\u0629":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
            zkar.setContent(getString(R.string.sajda_quean));
            zkar.setCount("0");
            azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u062e\u062a\u0627\u0645 \u0627\u0644\u0645\u062c\u0644\u0633":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.setting_azkar));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            // Same single-row pattern, written with the block on the case label's line.
            case "\u062f\u0639\u0627\u0621 \u0646\u0632\u0648\u0644 \u0627\u0644\u0645\u0637\u0631": {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.rain_azkar));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u0627\u0644\u0643\u0631\u0628":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.karb_azkar));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u0642\u0636\u0627\u0621 \u0627\u0644\u062f\u064a\u0646":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.qda_dine));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u0625\u0641\u0637\u0627\u0631 \u0627\u0644\u0635\u0627\u0626\u0645":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.ramadan_eftar));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u062f\u062e\u0648\u0644 \u0627\u0644\u062e\u0644\u0627\u0621":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.enter_bathroom));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u0627\u0644\u0630\u0647\u0627\u0628 \u0627\u0644\u064a \u0627\u0644\u0645\u0633\u062c\u062f":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.go_msqed));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u062f\u062e\u0648\u0644 \u0627\u0644\u0645\u0633\u062c\u062f":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.enter_msqed));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u0627\u0644\u062e\u0631\u0648\u062c \u0645\u0646 \u0627\u0644\u0645\u0633\u062c\u062f":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.leave_msqed));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u0632\u064a\u0627\u0631\u0629 \u0627\u0644\u0642\u0628\u0648\u0631":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.qboar));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
            case "\u062f\u0639\u0627\u0621 \u0627\u0644\u0647\u0645 \u0648 \u0627\u0644\u062d\u0632\u0646":
            {azkarList.clear(); TxtZkar zkar = new TxtZkar();
                zkar.setContent(getString(R.string.sad_azkar));
                zkar.setCount("0");
                azkarList.add(zkar); }
                break;
        }
        // A new layout manager and adapter are created on every call. The adapter keeps a
        // reference to azkarList itself.
        recViewDiffAzkar.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the context the adapter uses to get its LayoutInflater, so the
        // rows are inflated with this screen's theme.
        RVShowAzkarAdapter azkarAdapter = new RVShowAzkarAdapter(this,azkarList);
        // setAdapter replaces any adapter set by an earlier call, so after it runs only this one
        // renders the list.
        recViewDiffAzkar.setAdapter(azkarAdapter);
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Routing up through onBackPressed keeps one exit path, so any back handling inherited
        // from BaseActivity applies to the arrow too.
        onBackPressed();
        // Returning true tells AppCompat the up navigation was handled here.
        return true;
    }
}
