/*
 * Shows one post in a header above a list of posts fetched for that post's id. The post comes
 * either as a whole object in JSON or as a bare id; with the object, the header and first row are
 * filled at once. The presenter reports an update of type 4 for the id, then fetches the list and
 * passes it back through showPosts.
 */
package com.welrelix.almoazin.ui.posts.detailsPost;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.List;

public class DetailsPostActivity extends BaseActivity implements DetailsPostView{

    TextView tvTitle,tvDate,tvDiscription;
    Toolbar toolbar;
    RecyclerView postsRV;
    /**
     * Stays 0 when no postId extra is present.
     */
    int postId=0;
    PostItem postItem;
    DetailsPostPresenter presenter;
    PostItemsRVAdapter adapter;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_post);

        tvDiscription=findViewById(R.id.tvDiscription);
        tvTitle=findViewById(R.id.tvTitle);
        tvDate=findViewById(R.id.tvDate);
        postsRV=findViewById(R.id.postsRV);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Both extras may be present. A parsed post takes priority over postId for every later
        // step.
        if (getIntent()!=null && getIntent().getExtras()!=null) {
            if (getIntent().getExtras().containsKey("post")) {

                postItem = new Gson().fromJson(getIntent().getExtras().getString("post"), PostItem.class);
            }

            if (getIntent().getExtras().containsKey("postId")) {
                postId = getIntent().getExtras().getInt("postId");
            }
        }

        presenter= new DetailsPostPresenter(this);
        adapter = new PostItemsRVAdapter(this);
        postsRV.setLayoutManager(new LinearLayoutManager(this));
        postsRV.setAdapter(adapter);

        // With a full post, its id drives both the update report and the fetch, and it appears as
        // the only row until the fetched list arrives.
        if(postItem!=null){
            showPost(postItem);
            presenter.updatePost(4,postItem.getId());
            adapter.addItem(postItem);
            presenter.getPosts(postItem.getId());
        }else{
            // Without a post, the header stays empty until showPosts finds the matching id in the
            // fetched list.
            presenter.updatePost(4,postId);
            presenter.getPosts(postId);

        }


        sendLog();
    }

    /**
     * Logs a DetailsPost analytics event with a fixed name parameter each time the activity is
     * created.
     */
    void sendLog(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Bundle bundle = new Bundle();
        bundle.putString("name", "seb7a" );
        mFirebaseAnalytics.logEvent("DetailsPost", bundle);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void showPosts(List<PostItem> posts) {
            adapter.updateRV(posts,postId);
            // When only the id came (from a push), the post with that id fills the header.
            if (postItem == null)
                for (PostItem post : posts)
                    if (post.getId() == postId) showPost(post);
    }

    @Override
    public void showPost(PostItem post) {
        tvDiscription.setText(post.getContent());
        tvTitle.setText(post.getTitle());
        // Shows only the first ten characters of the date string. A date shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        tvDate.setText(post.getDate().substring(0, 10));
    }


}
