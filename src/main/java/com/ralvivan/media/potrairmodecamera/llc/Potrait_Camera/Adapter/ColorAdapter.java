/*
 * RecyclerView adapter that paints one swatch per colour string and reports the tapped string
 * through a listener set after construction.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivan.media.potrairmodecamera.llc.R;

/**
 * One swatch per colour string; a tap hands back that string.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, String clickString);
    }

    /**
     * Each string must be a form Color.parseColor accepts, such as "#RRGGBB"; any other form
     * throws IllegalArgumentException while that row is bound.
     */
    private String[] colors;
    private Context context;
    private OnRecyclerViewItemClickListener listener;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    /**
     * Setting a listener replaces the previous one; taps go to whichever was set last.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.textdialog_color_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click handler is rebound with the row's position each time a holder is reused, so a
        // tap reports the colour that row shows.
        holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, colors[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Caches the swatch view so binding does not look it up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.textdialog_swatch);
        }
    }
}
