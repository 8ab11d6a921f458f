/*
 * Displays the list of suras that the presenter loads, and opens either the page viewer or, when
 * started with the "listening" extra, the listening screen. A saved bookmark can resume reading,
 * offered in a dialog at start and through the bookmark icon. Downloads go through
 * startDownloadSura, which checks the storage or media-images permission for the SDK level, shows
 * one shared DownloadDialog and hands the starting page to the presenter. Progress, completion and
 * cancellation come back through the ListOfMoshafView callbacks. When a permission request returns
 * granted, onRequestPermissionsResult retries the adapter's selectedSura.
 */
package com.welrelix.almoazin.ui.quran_listOfMoshaf.view;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.BookMark;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.customView.DownloadDialog;
import com.welrelix.almoazin.ui.quran_listOfMoshaf.persenter.ListOfMoshafPersenter;
import com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view.ReadingListeningQuranActivity;
import com.welrelix.almoazin.ui.quran_showMoshafPages.view.ShowMoshafActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ListOfMoshafActivity extends BaseActivity implements ListOfMoshafView, EasyPermissions.PermissionCallbacks {
    Toolbar toolbar;
    ListOfMoshafPersenter listOfMoshafPersenter;
    RecyclerView mMoshafRV;
    List<Sura> suras;
    ListMoshafRVAdapter listMoshafRVAdapter;
    Button downloadMoshafBtn;
    DownloadDialog downloadDialog;
    boolean listeningQuran=false;
    ImageView bookMarkIcon;
    BookMark bookMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_moshaf);
        // The permission Toasts in the tap handler use APP.context, so it points at this activity
        // from here on.
        APP.context=this;

        // Read before initView because the adapter receives the flag when it is built; without the
        // extra, reading mode is used.
        if (getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("listening"))
            listeningQuran= getIntent().getExtras().getBoolean("listening");
        
        // The adapter is given this instance, and onLoadListSuccess refills it in place, so it
        // must exist before initView.
        suras=new ArrayList<>();
        initView();


       
         listOfMoshafPersenter = new ListOfMoshafPersenter(this);
        // The result arrives through onLoadListSuccess.
        listOfMoshafPersenter.getListOfMoshaf();

        // ALL_SOAR is stored once the whole-book download finishes, so the button stays hidden on
        // later visits.
        if (SharedManager.newInstance().getBoolean(Constants.ALL_SOAR,false))
            downloadMoshafBtn.setVisibility(View.GONE);

            bookMark= SharedManager.newInstance().getObject(Constants.BookMark_elmoshaf, BookMark.class);

        // The resume prompt appears only in reading mode.
        if (bookMark!=null&&!listeningQuran)
            showBookMarkDialog();

        if (listeningQuran){
            bookMarkIcon.setVisibility(View.GONE);
            downloadMoshafBtn.setVisibility(View.GONE);
        }

        bookMarkIcon.setOnClickListener(view -> {

                // Read again on each tap so that a bookmark saved after onCreate is picked up.
                bookMark = SharedManager.newInstance().getObject(Constants.BookMark_elmoshaf, BookMark.class);

            if (bookMark!=null)
            navigateToBookMark();
            else
                Toast.makeText(this, "لا يوجد علامة وقوف", Toast.LENGTH_SHORT).show();
        });

    }
    void openBookMarkDialog()
    {

    }
    void showBookMarkDialog(){
        // "Yes" resumes at the bookmark; "No" only closes the dialog.
        GeneralUtils.show2OptionsDialoge(this, "هل تريد استكمال قراءة القران من حيث توقفت ؟", (dialog, which) -> {
            navigateToBookMark();
        }, (dialog, which) -> {

        },"نعم","لا");
    }

    /**
     * Callers check that bookMark is non-null before calling this.
     */
    void navigateToBookMark()
    {
        startActivity(new Intent(this, ShowMoshafActivity.class)
                .putExtra("positionSura",bookMark.getPosition())
                .putExtra("suraName",bookMark.getSuraName())
                .putExtra("pageNum",bookMark.getPageNum()));
    }

    void initView() {
        downloadMoshafBtn=findViewById(R.id.downloadMoshafBtn);
        toolbar = findViewById(R.id.toolbar);
        bookMarkIcon = findViewById(R.id.bookMarkIcon);
        mMoshafRV = findViewById(R.id.mMoshafRV);

        setSupportActionBar(toolbar);
        
         listMoshafRVAdapter = new ListMoshafRVAdapter(this,suras,listeningQuran);
        // In listening mode every tap goes to the listening screen. Otherwise only downloaded
        // suras must pass the permission check, and the rest open the viewer directly.
        listMoshafRVAdapter.setOnSuraCickedListner(position -> {

            if (listeningQuran){
                startActivity(new Intent(ListOfMoshafActivity.this, ReadingListeningQuranActivity.class)
                        .putExtra("positionSura",position).putExtra("suraName",suras.get(position).getName()));
                return;
            }


            if (suras.get(position).isDownload()){

                // On Android 13 and above the check uses READ_MEDIA_IMAGES, below that
                // WRITE_EXTERNAL_STORAGE; a missing permission is requested and the tap ends
                // without opening anything.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!GeneralUtils.checkPermission(ListOfMoshafActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                        GeneralUtils.permissionGrant(this, Manifest.permission.READ_MEDIA_IMAGES, Constants.requestReadFiles);
                        Toast.makeText(APP.context, R.string.needPermission, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else if (!GeneralUtils.checkPermission(ListOfMoshafActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    GeneralUtils.permissionGrant(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.requestReadFiles);
                    Toast.makeText(APP.context, R.string.needPermission, Toast.LENGTH_SHORT).show();
                    return;
                }

            startActivity(new Intent(ListOfMoshafActivity.this, ShowMoshafActivity.class)
                .putExtra("positionSura",position).putExtra("suraName",suras.get(position).getName()));
                return;
        }

        startActivity(new Intent(ListOfMoshafActivity.this, ShowMoshafActivity.class)
                .putExtra("positionSura",position).putExtra("suraName",suras.get(position).getName()));
        });
        mMoshafRV.setLayoutManager(new LinearLayoutManager(this));
        mMoshafRV.setAdapter(listMoshafRVAdapter);


        // The whole book is sent as a sura with id -1 covering pages 1 to 604;
        // onSuccesDownloadSura uses that id to set the ALL_SOAR flag.
        downloadMoshafBtn.setOnClickListener(v -> {
            Sura sura=new Sura();
            sura.setId(-1);
            sura.setName("القران الكريم ");
            sura.setStartPage(1);
            sura.setEndPage(604);
            startDownloadSura(sura);
        });
    }

    /**
     * Needs the same SDK-dependent permission as the tap handler. Without it, it only requests the
     * permission, and the download is retried from onRequestPermissionsResult.
     */
    public void startDownloadSura(Sura sura) {
        String permission= Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         permission= Manifest.permission.READ_MEDIA_IMAGES;
        }

        if (EasyPermissions.hasPermissions(this, permission)) {

            // A single dialog is created on first use and reused, and its cancel button asks the
            // presenter to stop.
            if (downloadDialog == null) {
                downloadDialog = new DownloadDialog(this);

                downloadDialog.setOnCancelDownloadListener(() -> listOfMoshafPersenter.cancelDownload());
            }
            downloadDialog.setTitleDialog(sura.getName());
            downloadDialog.show();
            // The starting page is passed as a one-element int array.
            listOfMoshafPersenter.downloadPage(sura,new int[]{sura.getStartPage()});
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "من فضلك اسمح للتطبيق الوصول لمساحة تحزين الهاتف  لكي يحفظ ملفات القران.",
                    Constants.requestReadFiles,permission);
        }
    }


    @Override
    public void onLoadListSuccess(List<Sura> result) {

        // Clearing and refilling keeps the list instance the adapter holds.
        suras.clear();
        suras.addAll(result);


        listMoshafRVAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSuccesDownloadSura(Sura sura) {
        // A one-page sura reports no progress, so the dialog is closed here.
        downloadDialog.dismiss();
        // An id of -1 marks the whole-book download.
        if (sura.getId() == -1) {
            SharedManager.newInstance().setBoolean(Constants.ALL_SOAR, true);
            downloadMoshafBtn.setVisibility(View.GONE);
        }
        else {
            // The sura id is used as the list index, so ids must match 0-based positions. The
            // updated list is then stored under ListOfMoshaf.
            suras.set(sura.getId(), sura);
            listMoshafRVAdapter.notifyDataSetChanged();

            SharedManager.newInstance().saveTypedList(suras, new TypeToken<List<Sura>>() {
            }.getType(), Constants.ListOfMoshaf);
        }

    }

    @Override
    public void onCancelDownload() {
        // The dialog may never have been created, hence the null check.
        Toast.makeText(this, "cancel", Toast.LENGTH_SHORT).show();
        // A failed page ends the download too, with the dialog still open.
        if (downloadDialog != null)
            downloadDialog.dismiss();

    }

    @Override
    public void updateDownloadProgress(int progress) {
        // Progress can arrive before any dialog exists, so one is created here with the same
        // cancel wiring.
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(this);
            downloadDialog.setOnCancelDownloadListener(() -> listOfMoshafPersenter.cancelDownload());
        }
        downloadDialog.setProgress(progress);
        downloadDialog.show();
        // Reaching 100 closes the dialog.
        if (progress == 100)
            downloadDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.requestReadFiles) {
            // Forwarding to EasyPermissions lets it call onPermissionsDenied, which can open the
            // settings dialog.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
        if (requestCode == Constants.requestReadFiles) {
            // On Android 13 and above a granted permission retries the pending sura and no Toast
            // is shown; a denial returns silently.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (GeneralUtils.checkPermission(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                    if (listMoshafRVAdapter.selectedSura != null)
                        startDownloadSura(listMoshafRVAdapter.selectedSura);
                }
                return;
            }

            // Below Android 13, a granted permission retries the adapter's selectedSura if one is
            // set, and a denial shows a Toast.
            if (GeneralUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "لقد حصلت علي أذن لتنزيل االسورة", Toast.LENGTH_SHORT).show();
                if (listMoshafRVAdapter.selectedSura != null)
                    startDownloadSura(listMoshafRVAdapter.selectedSura);

            } else {
                Toast.makeText(this, "لا يمكن حفظ ملف السورة بدون أذن", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // onRequestPermissionsResult retries the pending download after its own check, so it is
        // not started a second time here.
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Send the user to the app settings when the permission can no longer be requested
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Shown only when the permission can no longer be requested in-app.
            new AppSettingsDialog.Builder(this)
                    .setTitle("اذن تخزين الملفات")
                    .setRationale("من فضلك اسمح للتطبيق الوصول لمساحة تحزين الهاتف  لكي يحفظ ملفات القران.")
                    .build()
                    .show();
        }
    }
}
