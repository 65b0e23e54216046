/*
 * RecyclerView adapter that renders each row in the font it names and reports the tapped asset
 * path through a listener set after construction.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivan.media.potrairmodecamera.llc.R;

/**
 * One sample text per font asset path; a tap hands back that path.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, String clickString);
    }

    private String[] fonts;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    /**
     * Setting a listener replaces the previous one.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.textdialog_font_row, parent, false));
    }

    /**
     * A new Typeface is loaded from assets on every bind, and the row layout's root must be a
     * TextView for the cast; the click handler is rebound each time so a reused row reports its
     * current path.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, fonts[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    /**
     * Holds nothing extra because the row view itself is the text being styled.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
