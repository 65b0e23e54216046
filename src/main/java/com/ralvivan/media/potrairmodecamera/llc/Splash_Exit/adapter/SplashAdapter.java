package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralvivan.media.potrairmodecamera.llc.R;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;

import java.util.ArrayList;

/** Promoted apps, each with its icon and name; a tap opens the app's store page. */
public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.Holder> {
    private final Context context;
    private final ArrayList<AppList> apps;

    public SplashAdapter(Context context, ArrayList<AppList> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout params but is not attached;
        // RecyclerView attaches it.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppList app = apps.get(position);
        holder.name.setText(app.getName());
        Glide.with(context).load(app.getIcon()).into(holder.icon);
        // A new listener is set on each bind, so a reused row opens the app it now shows, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Holds the row's icon and name views, found once when the row is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.home_app_icon);
            name = view.findViewById(R.id.home_app_name);
        }
    }
}
