/*
 * Lists posts on the details screen, binding each one's title, date, text, view count and image.
 * Taps are reported through the hosting activity's presenter: the bottom bar sends update type 4
 * and sharing sends type 5. This requires the adapter's context to be a DetailsPostActivity. The
 * activity can add one post with addItem before the fetched list replaces the contents through
 * updateRV.
 */
package com.welrelix.almoazin.ui.posts.detailsPost;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.util.ProgressAdsDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PostItemsRVAdapter extends RecyclerView.Adapter<PostItemsRVAdapter.ViewHolder> {

    /**
     * Rows in display order. addItem appends to it and updateRV replaces its contents.
     */
    List<PostItem> postItemsList =new ArrayList<>();
    Context context;
    Intent intent=null;
    ProgressAdsDialog dialog;

    public PostItemsRVAdapter(Context context){
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position){

        holder.tvTitle.setText(postItemsList.get(position).getTitle());
        // Shows the first ten characters of the date. A shorter string throws
        // StringIndexOutOfBoundsException.
        holder.tvDate.setText(postItemsList.get(position).getDate().substring(0,10));
        holder.tvDiscription.setText(postItemsList.get(position).getContent());
        // Appending an empty string turns the count into text. Passing an int straight to setText
        // would be read as a string resource id.
        holder.showNumTV.setText(postItemsList.get(position).getShowNum()+"");

        // Glide fetches the image from its URL asynchronously and places it into imPost.
        Glide.with(context).load(postItemsList.get(position).getImageUrl()).into(holder.imPost);
        // The cast fails with ClassCastException if the context is not a DetailsPostActivity.
        holder.rlBottomBar.setOnClickListener(view -> ((DetailsPostActivity)context).presenter.updatePost(4,postItemsList.get(position).getId()));

        holder.shareIcon.setOnClickListener(view -> {
                    // The shared text is the title, a newline, the content, a newline, and a fixed
                    // app line. For example, title A and content B give A, then B, then that line,
                    // each on its own line.
                    String message = postItemsList.get(position).getTitle()+"\n"+postItemsList.get(position).getContent()+"\n"+"عبر تطبيق المؤذن الجديد";

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.setType("text/plain");
                    // The chooser lets the user pick an app. Update type 5 is reported as soon as
                    // the chooser starts, whether or not anything is actually sent.
                    context.startActivity(Intent.createChooser(intent, "شارك الفيديو مع اصدقائك"));

                    ((DetailsPostActivity) context).presenter.updatePost(5,postItemsList.get(position).getId());
                }
        );

    }


    @Override
    public int getItemCount() {
        return postItemsList.size();
    }


    /**
     * Replaces every current item with posts, including one added earlier by addItem.
     */
    public void updateRV(List<PostItem> posts,int postId) {
        if (this.postItemsList==null){
            this.postItemsList =new ArrayList<>();
        }else{
            // Clearing and refilling keeps the same list instance that the rows are bound to.
            this.postItemsList.clear();
            this.postItemsList.addAll(posts);
        }
        notifyDataSetChanged();
    }


    /**
     * Appends one post at the end and redraws every row. The activity uses it to show the opened
     * post before the fetch returns.
     */
    public void addItem(PostItem postItem) {
        if (postItemsList==null){
            postItemsList=new ArrayList<>();
            postItemsList.add(postItem);
        }else{
            postItemsList.add(postItem);
        }
        notifyDataSetChanged();
    }


    /**
     * Looks up every row view once per holder so that binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView shareIcon ;
        ImageView mItemIV;
        TextView tvTitle,tvDate,tvDiscription;

        TextView showNumTV;
        TextView aztionTV;
        ImageView imPost;
        RelativeLayout rlBottomBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tvTitle);
            tvDate=itemView.findViewById(R.id.tvDate);
            tvDiscription=itemView.findViewById(R.id.tvDiscription);
            showNumTV=itemView.findViewById(R.id.showNumTV);
            aztionTV=itemView.findViewById(R.id.aztionTV);
            imPost=itemView.findViewById(R.id.imPost);
            shareIcon=itemView.findViewById(R.id.shareIcon);
            rlBottomBar=itemView.findViewById(R.id.rlBottomBar);

        }
    }
}
