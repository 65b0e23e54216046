/*
 * Supplies the rows of a filter picker list from a list of FilterModel items. Each row shows the
 * bitmap decoded from the item's FilterId resource, passed through the Effact method chosen by the
 * row's position, with the entry of name at that position as its caption. setSelectedPosition
 * records one position, and getView gives that row the custom_main background and every other row
 * colorPrimary, so rows already on screen change only when getView runs for them again.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.Effact;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Model.FilterModel;
import com.ralvivan.media.potrairmodecamera.llc.R;

import java.util.ArrayList;

public class FilterAdpter extends BaseAdapter {

    Context context;
    ArrayList<FilterModel> filters;

    private LayoutInflater layoutInflater;
    private int selectedPosition;

    public FilterAdpter(Context context, ArrayList<FilterModel> filters) {
        this.context = context;
        this.filters = filters;
        // The inflater is obtained once from context and reused by getView for every new row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the highlighted position, which getView compares with each row's position. Until this
     * is called selectedPosition is 0, so the first row is highlighted.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // The row count comes from filters, not from name; getView has names and effects only for
        // positions 0 to 18.
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while filters keeps
        // its order.
        return position;
    }


    /**
     * Captions indexed by row position: 19 entries, index 0 to 18, each read by the getView branch
     * with the same position.
     */
    public String[] name = new String[]{
            "Original", "Greyscale", "Sepia", "Bloom", "Kakao", "Old", "Moon", "Night", "Gold", "Blue",
            "Charm", "Happy", "Candy", "Smoky", "Green", "Toon", "Moonrise", "Midnight", "Punch"
    };


    @Override
    public View getView(int i, View v, ViewGroup parent) {
        if (v == null) {
            // A row is inflated, without a parent, only when no recycled view is passed; a
            // recycled row is rebound by the steps below.
            v = layoutInflater.inflate(R.layout.item_filter, null);
        }
        ImageView mFilterItemPreviewIv = v.findViewById(R.id.img_theme);
        TextView mFilterItemNameTextView = v.findViewById(R.id.txt_name);
        FrameLayout layLinear = v.findViewById(R.id.layLinear);


        // The base image is decoded fresh on each call, and the position's effect is then applied
        // to the ImageView.
        mFilterItemPreviewIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), filters.get(i).FilterId()));
        // Each position from 0 to 18 picks one effect method, and the method numbers skip some
        // values: position 3 uses applyEffect4 and position 7 uses applyEffect9. Any other
        // position gets only the decoded image.
        if (i == 0)  {
            Effact.applyEffectNone(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[0]);
        }
        if (i == 1) {
            Effact.applyEffect1(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[1]);
        }
        if (i == 2) {
            Effact.applyEffect2(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[2]);
        }
        if (i == 3){
            Effact.applyEffect4(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[3]);
        }
        if (i == 4){
            Effact.applyEffect5(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[4]);
        }
        if (i == 5){
            Effact.applyEffect6(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[5]);
        }
        if (i == 6) {
            Effact.applyEffect7(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[6]);
        }
        if (i == 7)  {
            Effact.applyEffect9(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[7]);
        }
        if (i == 8) {
            Effact.applyEffect11(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[8]);
        }
        if (i == 9){
            Effact.applyEffect12(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[9]);
        }
        if (i == 10) {
            Effact.applyEffect14(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[10]);
        }
        if (i == 11){
            Effact.applyEffect15(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[11]);
        }
        if (i == 12){
            Effact.applyEffect16(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[12]);
        }
        if (i == 13) {
            Effact.applyEffect17(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[13]);
        }
        if (i == 14) {
            Effact.applyEffect18(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[14]);
        }
        if (i == 15) {
            Effact.applyEffect19(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[15]);
        }
        if (i == 16) {
            Effact.applyEffect20(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[16]);
        }
        if (i == 17) {
            Effact.applyEffect21(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[17]);
        }
        if (i == 18) {
            Effact.applyEffect22(mFilterItemPreviewIv);
            mFilterItemNameTextView.setText(name[18]);
        }


        // Both branches set a colour, so a recycled row that was highlighted at its old position
        // loses the highlight. Example: with selectedPosition 2, row 2 gets custom_main and rows
        // 0, 1 and 3 get colorPrimary.
        if (i != selectedPosition) {
            layLinear.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            layLinear.setBackgroundColor(context.getResources().getColor(R.color.custom_main));
        }
        return v;
    }

}
