// SKELETON: compiles only; its area replaces it with the real class.
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.ArrayList;

public class FrameAdpter extends BaseAdapter {
    public FrameAdpter(Context c, ArrayList l) { }
    public void setSelectedPosition(int p) { }
    public int getCount() { return 0; }
    public Object getItem(int p) { return null; }
    public long getItemId(int p) { return p; }
    public View getView(int p, View v, ViewGroup g) { return v; }
}
