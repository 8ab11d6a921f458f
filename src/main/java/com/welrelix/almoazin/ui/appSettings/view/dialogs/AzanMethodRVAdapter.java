/*
 * Binds two parallel string arrays, method titles and their descriptions, to list rows by index. A
 * tap reports the row's title and position through onAzanMethodClick. The isTextWhite flag only
 * switches the title colour to off-white.
 */
package com.welrelix.almoazin.ui.appSettings.view.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.CustomListener;

public class AzanMethodRVAdapter extends RecyclerView.Adapter<AzanMethodRVAdapter.Holder> {

    Context context;
    /**
     * Read by the same index as azanMethod, so it must have at least as many entries, or binding
     * throws ArrayIndexOutOfBoundsException.
     */
    String[] azanDescription;
    String[] azanMethod;
    boolean isTextWhite;



    public AzanMethodRVAdapter(Context context, String[] azanMethod, String[] azanDescription, boolean isTextWhite) {
        this.context = context;
        this.azanMethod = azanMethod;
        this.azanDescription = azanDescription;
        this.isTextWhite = isTextWhite;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.azan_method_item, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.azanMethodeTitle.setText(azanMethod[position]);
        holder.azanMethodeDes.setText(azanDescription[position]);

        // Only the title is recoloured. When the flag is false the layout's colour stays, which
        // holds across recycled rows because the flag is fixed per adapter.
        if (isTextWhite) {

            holder.azanMethodeTitle.setTextColor(context.getResources().getColor(R.color.offwhite));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and the listener must be set before a
                // tap.
                onAzanMethodClick.onClick(azanMethod[position], position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the titles alone.
        return azanMethod.length;
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView azanMethodeTitle,
                azanMethodeDes;

        public Holder(@NonNull View itemView) {
            super(itemView);

            azanMethodeTitle = itemView.findViewById(R.id.azanMethodeTitle);
            azanMethodeDes = itemView.findViewById(R.id.azanMethodeDes);


        }
    }


    CustomListener.OnAzanMethodClick onAzanMethodClick;

    public void setOnAzanMethodClick(CustomListener.OnAzanMethodClick onAzanMethodClick) {
        this.onAzanMethodClick = onAzanMethodClick;
    }
}
