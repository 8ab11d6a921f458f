/*
 * Lets the user enter an 11-character YouTube id, fetches that video's snippet through AddVideoVM,
 * shows its thumbnail, title and description, and on save sends trimmed fields to the server. The
 * id watcher calls getYoutubeVideoData, and the result arrives on videoDTOLiveData. The observer
 * stores it in the videoDTO field that the save button reads, so saving does nothing before a
 * lookup has returned items. The save reply comes back on addingStatus, where 1 shows a toast and
 * closes the screen and any other value shows a toast and stays.
 */
package com.welrelix.almoazin.ui.youtube.addVideo.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.reponseData.VideoDTO;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.youtube.addVideo.viewModel.AddVideoVM;
import com.bumptech.glide.Glide;

public class AddYoutubeVideoActivity extends BaseActivity {
    AddVideoVM addVideoVM;
    ImageView thumbnailsIV;
    EditText videoIdET , videoTitleET , videoDecriptionET;
    Button saveBtn;
    /**
     * Holds the last lookup result that had at least one item; it stays null until then.
     */
    VideoDTO videoDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_youtube_video);
        // The listeners set up here read addVideoVM only when the user types or taps, by which
        // time the next line has assigned it.
        initViews();
        addVideoVM = ViewModelProviders.of(this).get(AddVideoVM.class);

        // Only the first item of the response is used. The DTO is kept in the field because the
        // save button reads it later. An id YouTube does not know gets no items and changes
        // nothing.
        addVideoVM.videoDTOLiveData.observe(this, videoDTO -> {
            if (videoDTO != null && !videoDTO.getItems().isEmpty())
            {
                this.videoDTO = videoDTO;
                Glide.with(this).load(videoDTO.getItems().get(0).getSnippet().getThumbnails().getHigh().getUrl())
                        .into(thumbnailsIV);
                videoTitleET.setText(videoDTO.getItems().get(0).getSnippet().getTitle());
                // A description longer than 200 characters is cut to its first 50. For example,
                // 300 characters show 50, while one of 150 characters is shown whole.
                if (videoDTO.getItems().get(0).getSnippet().getDescription().length() > 200)
                videoDecriptionET.setText(videoDTO.getItems().get(0).getSnippet().getDescription().substring(0 , 50));
                else
                    videoDecriptionET.setText(videoDTO.getItems().get(0).getSnippet().getDescription());

            }
        });
        addVideoVM.addingStatus.observe(this, status -> {
            // addingStatus carries 1 for a confirmed insert and 0 for a rejected or failed one.
            if (status == 1)
            {
                Toast.makeText(AddYoutubeVideoActivity.this
                , "تم الاضافة" , Toast.LENGTH_SHORT).show();
                // Leaving the screen after a successful add returns the user to whatever opened
                // it.
                onBackPressed();
            }
            else
            {
                Toast.makeText(AddYoutubeVideoActivity.this
                        , "فشلت العملية" , Toast.LENGTH_SHORT).show();
            }
        });
    }

    void initViews()
    {
        thumbnailsIV = findViewById(R.id.thumbnailsIV);
        videoIdET = findViewById(R.id.videoIdET);
        videoTitleET = findViewById(R.id.videoTitleET);
        videoDecriptionET = findViewById(R.id.videoDescriptionET);
        saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(view -> {
            // nothing to save until the video data has been loaded
            if (videoDTO == null)
                return;
            // Title and description come from the fetched DTO, not from the edit fields, so text
            // the user changes in those fields is not sent.
            String title = videoDTO.getItems().get(0).getSnippet().getTitle();
            String description = videoDTO.getItems().get(0).getSnippet().getDescription();
            // Both strings are cut to at most 20 characters: a 35-character title sends its first
            // 20, and a 12-character one is sent whole. The literal 1 fills the addedBy parameter.
            addVideoVM.insertYoutubeVideo(title.substring(0 , Math.min(20 , title.length())) ,
                    description.substring(0 , Math.min(20 , description.length())) ,
                    videoDTO.getItems().get(0).getId() , 1 , videoDTO.getItems().get(0).getSnippet().getThumbnails().getHigh().getUrl());
        });

        videoIdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // YouTube video ids are 11 characters long
                if (s.length() == 11)
                {
                    // This fires each time the length becomes 11, including when a longer entry is
                    // trimmed back to 11, so the same id can be fetched more than once.
                    addVideoVM.getYoutubeVideoData(videoIdET.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }



}
