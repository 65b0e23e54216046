/*
 * List adapter that shows each FrameModel's thumbnail and marks one row, by position, as selected
 * through its background colour.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Model.FrameModel;
import com.ralvivan.media.potrairmodecamera.llc.R;

import java.util.ArrayList;

/**
 * Adapter showing each frame's thumbnail, the selected row on a custom_main background and the
 * others on colorPrimary. Until setSelectedPosition is called the first row is selected.
 */
public class FrameAdpter extends BaseAdapter {

    Context context;
    ArrayList<FrameModel> frames;
    private int selected;

    public FrameAdpter(Context context, ArrayList<FrameModel> frames) {
        this.context = context;
        this.frames = frames;
    }

    /**
     * Only stores the position; rows already shown keep their colour until the list asks for their
     * views again, e.g. after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Reuses the recycled row when the list passes one and inflates a new row only otherwise.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.editor_frame_row, parent, false);
        }
        ((ImageView) v.findViewById(R.id.editor_frame_thumb)).setImageResource(frames.get(position).Thumb());
        // The background is set on every call because a recycled row still carries the colour of
        // the row it last showed.
        v.setBackgroundColor(context.getResources().getColor(position == selected ? R.color.custom_main : R.color.colorPrimary));
        return v;
    }
}
