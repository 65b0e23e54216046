/*
 * Feeds a list or grid with stickers given as drawable resource ids, one ImageView row per id.
 * Rows are inflated from item_sticker1 and keep their ImageView in a ViewHolder stored as the
 * view's tag, so a recycled row skips the findViewById lookup.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvivan.media.potrairmodecamera.llc.R;

import java.util.ArrayList;

public class StickerAdapter1 extends BaseAdapter {
    private LayoutInflater inflater = null;

    ArrayList<Integer> stickers = new ArrayList<>();
    private Activity activity;
    int selectedIndex;
    int screenWidth;


    public StickerAdapter1(Activity activity, ArrayList<Integer> stickers) {
        this.activity = activity;
        this.stickers = stickers;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }




    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the resource id stored in stickers.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // A new row is inflated against parent without being attached; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.item_sticker1, parent, false);
            holder = new ViewHolder();
            holder.image = vi.findViewById(R.id.item_sticker);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // The resource id is set on every call, replacing whatever image the recycled row showed.
        holder.image.setImageResource(stickers.get(position));
        System.gc();
        return vi;
    }

    public int selectedPosition(int s) {
        selectedIndex = s;
        return s;
    }

    static class ViewHolder {
        ImageView image;
    }

}
