// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnRecyclerViewItemClickListener { void onItemClick(View v, String s); }
    public ColorAdapter(String[] items, Context c) { }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener l) { }
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return new RecyclerView.ViewHolder(new View(p.getContext())) { }; }
    public void onBindViewHolder(RecyclerView.ViewHolder h, int p) { }
    public int getItemCount() { return 0; }
}
