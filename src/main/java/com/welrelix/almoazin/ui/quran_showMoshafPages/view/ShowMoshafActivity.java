/*
 * Displays Quran pages in a right-to-left ViewPager2 and keeps the page, sura, juz and hizb labels
 * in step with the selected page. onCreate reads the sura position, sura name and optional page
 * number from the intent extras, loads the page tables from resources and calls initMoshafPager,
 * which picks the starting page. Each selected page goes through changePageNum, which updates
 * currentPage, positionSura and suraName. saveMarkInMoshaf stores those three fields as a
 * bookmark, from the bookmark icon or when the user confirms on back.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.BookMark;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;

public class ShowMoshafActivity extends BaseActivity implements ShowMoshafView {
    /**
     * currentPage holds a 1-based page number, or -1 when the intent gave none; positionSura is a
     * zero-based index into fahrs_quran and soar_quran.
     */
    int positionSura, currentPage = -1;
    ViewPager2 pager;
    MoshafPageAdapter moshafPageAdapter;
    /**
     * fahrs_quran holds the first page of each sura and quarter the first page of each
     * quarter-hizb; changePageNum stops scanning at the first entry past the page, so both must be
     * in ascending order.
     */
    int[] fahrs_quran, quarter;
    String[] soar_quran;
    TextView tv_pageNum, tv_jaze, tv_quarter;
    View viewTouch;
    Toolbar toolbar;
    String suraName;
    ImageView bookMarkIcon;
    RelativeLayout rlToolbar, rlBottomBar;

    RecyclerView mMoshafRV;
    MoshafRVAdapter moshafRVAdapter;

    int startScroll, finishScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_moshaf);
        // Keeps the screen on while reading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fahrs_quran = getResources().getIntArray(R.array.fahrs_quran);
        soar_quran = getResources().getStringArray(R.array.soar_quran);
        quarter = getResources().getIntArray(R.array.quarter);
        rlBottomBar = findViewById(R.id.rlBottomBar);
        tv_pageNum = findViewById(R.id.tv_pageNum);
        tv_jaze = findViewById(R.id.tv_jaze);
        tv_quarter = findViewById(R.id.tv_quarter);
        viewTouch = findViewById(R.id.viewTouch);
        pager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.toolbar);
        rlToolbar = findViewById(R.id.rlToolbar);
        bookMarkIcon = findViewById(R.id.bookMarkIcon);

        if (getIntent().getExtras() != null) {
            positionSura = getIntent().getExtras().getInt("positionSura");
            suraName = getIntent().getExtras().getString("suraName");
            // Only a present pageNum replaces the -1 default; without it the start page comes from
            // the sura's first page.
            if (getIntent().getExtras().containsKey("pageNum"))
                currentPage = getIntent().getExtras().getInt("pageNum");

            toolbar.setTitle(suraName);
            setSupportActionBar(toolbar);
        }

        mMoshafRV = findViewById(R.id.mMoshafRV);

        moshafRVAdapter = new MoshafRVAdapter(this);

        // Horizontal with reverseLayout true, so item 0 sits at the right edge and later items
        // extend leftwards.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        mMoshafRV.setLayoutManager(linearLayoutManager);
        mMoshafRV.setAdapter(moshafRVAdapter);

        bookMarkIcon.setOnClickListener(view -> {
            saveMarkInMoshaf();
        });

                initMoshafPager();

    }

    public void initMoshafPager() {
        moshafPageAdapter = new MoshafPageAdapter(getSupportFragmentManager(), getLifecycle());

        // RTL direction places later pages to the left of earlier ones.
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        pager.setAdapter(moshafPageAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d("myTag", "onPageSelected: " + position);
                changePageNum(position);

            }
        });
        // Pager items are zero-based, so page n is item n-1; e.g. a sura whose fahrs_quran entry
        // is 50 opens on item 49. changePageNum is also called directly so the labels are set for
        // the starting page.
        if (currentPage != -1) {
            pager.setCurrentItem(currentPage - 1);
            changePageNum(currentPage - 1);
        } else {
            pager.setCurrentItem(fahrs_quran[positionSura] - 1);
            changePageNum(fahrs_quran[positionSura] - 1);
        }
    }

    @Override
    public void updateDownloadProgress(int downloadProgress) {
    }

    void setTitle(String title) {
        // Prefixes the sura name with the Arabic word for sura and re-installs the toolbar as
        // action bar so the new title shows.
        toolbar.setTitle("سورة " + title);
        this.setSupportActionBar(toolbar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through this dialog: the first button saves a bookmark and then leaves, the
        // second leaves without saving.
        GeneralUtils.show2OptionsDialoge(this, "هل تريد حفظ علامة لمكان القراءة ؟", (dialogInterface, i) -> {
            saveMarkInMoshaf();
            super.onBackPressed();
        }, (dialogInterface, i) -> {
            super.onBackPressed();
        }, "نعم", "لا");
    }

    public int getCurrentPosition() {
        // Scroll offset divided by one item width gives the index of the item at the scroll
        // position, e.g. an offset of 2160 with 1080-pixel items gives 2.
        return mMoshafRV.computeHorizontalScrollOffset()
                / mMoshafRV.getChildAt(0).getMeasuredWidth();
    }


    public void saveMarkInMoshaf() {
        Log.d("myTag", "saveMarkInMoshaf: " + currentPage);

        BookMark bookMark = new BookMark();
        bookMark.setPageNum(currentPage);
        bookMark.setPosition(positionSura);
        bookMark.setSuraName(suraName);
        // The bookmark holds the 1-based page and the sura from the last changePageNum call,
        // stored under the key Constants.BookMark_elmoshaf.
        SharedManager.newInstance().saveObject(bookMark, Constants.BookMark_elmoshaf);

        Toast.makeText(this, "تم حفظ علامة القراءة" , Toast.LENGTH_SHORT).show();
    }

    public void showOrDismissAppBar() {
        // Both bars follow the toolbar's visibility, so this method shows or hides them together.
        if (rlToolbar.getVisibility() == View.VISIBLE) {
            rlToolbar.setVisibility(View.GONE);
            rlBottomBar.setVisibility(View.GONE);
        } else {
            rlToolbar.setVisibility(View.VISIBLE);
            rlBottomBar.setVisibility(View.VISIBLE);
        }
    }

    public void changePageNum(int posPage) {
        // Converts the zero-based pager position to the 1-based page number.
        currentPage = posPage + 1;
        tv_pageNum.setText("" + currentPage);
        // The title comes from the last sura whose first page is at or before the current page.
        // That sura is also the one the ayah player and the bookmark take.
        for (int i = 0; i < fahrs_quran.length; i++) {
            if (currentPage >= (fahrs_quran[i])) {
                setTitle(soar_quran[i]);
                positionSura = i;
                suraName = soar_quran[i];
            } else
                break;
        }

        // Pages before the first entry of quarter are in juz 1, hizb 1.
        tv_jaze.setText("الجزء " + 1);
        tv_quarter.setText(" " + "الحزب " + 1);
        // Each quarter entry at or before the page rewrites the labels, so the last one reached
        // decides them; index i is the number of quarters passed minus one.
        for (int i = 0; i < quarter.length; i++) {
            if (currentPage >= (quarter[i])) {
                // Eight quarters make a juz: i from 0 to 6 gives juz 1 and i = 7 gives juz 2; a
                // result of 31 from the final entries, e.g. i = 239, is capped at 30.
                int jaze = ((i + 1) / 8 + 1);
                if (jaze == 31)
                    jaze = 30;
                tv_jaze.setText("الجزء " + jaze);
                // Four quarters make a hizb: i = 0 gives hizb 1 with quarterInHizb 1, i = 3 gives
                // hizb 2 with quarterInHizb 0; hizb 61 is capped at 60 with quarterInHizb 4 so no
                // fraction word is added.
                int hizb = (i + 1) / 4 + 1;
                int quarterInHizb = ((i + 1) % 4);
                if (hizb == 61) {
                    hizb = 60;
                    quarterInHizb = 4;
                }
                // Words for one, two or three quarters into the hizb come before the hizb label;
                // for 0 or 4 only the hizb label shows, e.g. i = 4 gives the quarter word followed
                // by hizb 2.
                StringBuilder quarterStr = new StringBuilder();
                if (quarterInHizb == 1) {
                    quarterStr.append("ربع");
                    quarterStr.append(" , ");
                } else if (quarterInHizb == 2) {
                    quarterStr.append("نصف");
                    quarterStr.append(" , ");
                } else if (quarterInHizb == 3) {
                    quarterStr.append("ثلاثة ارباع");
                    quarterStr.append(" , ");
                }

                if (quarterInHizb == 0) {
                    quarterStr.append("");
                }
                quarterStr.append(" " + "الحزب ");
                quarterStr.append(hizb);

                tv_quarter.setText(quarterStr);
            } else
                break;
        }
    }
}
