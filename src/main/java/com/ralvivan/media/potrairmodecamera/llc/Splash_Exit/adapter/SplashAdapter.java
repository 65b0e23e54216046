// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;
import java.util.ArrayList;

public class SplashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SplashAdapter(Context c, ArrayList<AppList> l) { }
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return new RecyclerView.ViewHolder(new View(p.getContext())) { }; }
    public void onBindViewHolder(RecyclerView.ViewHolder h, int p) { }
    public int getItemCount() { return 0; }
}
