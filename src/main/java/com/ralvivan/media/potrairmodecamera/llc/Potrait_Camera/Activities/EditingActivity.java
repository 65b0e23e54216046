/*
 * Runs the photo editing screen. onCreate picks the starting bitmap from glob: the camera bitmap
 * as it is, or, on the gallery path, a Base64 string read from default SharedPreferences under
 * "Mosaic". It stores that bitmap in the static bit, and then Bind wires the views. A bottom
 * toolbar, dispatched through onClick by view id, does one of three things: reveals one horizontal
 * list (effects, frames or stickers), opens the full-screen text dialog, or starts AdjustActivity
 * or RotateActivity for a result, after which onActivityResult redisplays bit. Stickers and text
 * become StickerView children of fl_Image_Container, tracked in mStickers, with mCurrentView as
 * the selected one. Next deselects, draws the container into a cropped bitmap, writes it as a
 * JPEG, records it in glob, opens ShareActivity and then tries to show a preloaded interstitial
 * ad.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter.ColorAdapter;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter.FilterAdpter;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter.FontAdapter;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter.FrameAdpter;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Adapter.StickerAdapter1;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Model.FilterModel;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Model.FrameModel;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Views.HorizontalListView;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.stickerView.OnTouch;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.stickerView.StickerView;
import com.ralvivan.media.potrairmodecamera.llc.R;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities.ShareActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

/**
 * Implements View.OnClickListener so every toolbar button registered in Bind shares the one
 * onClick, which switches on the view id.
 */
public class EditingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView editing_Back, editing_Next;
    private RelativeLayout fl_Image_Container;
    /**
     * These statics are shared with other activities and outlive this instance. viewBitmap and
     * viewCanvas are overwritten on each loadBitmapFromView call.
     */
    public static Bitmap bit, viewBitmap;
    private ImageView iv_CompareImage;
    private ImageView iv_Original_Image;
    private ImageView iv_Adjust, iv_frame_Image;
    private FilterAdpter filteradpter;
    private FrameAdpter frameadpter;
    private Dialog dialog;
    /**
     * The sticker currently in edit mode, or null before any sticker is added. setCurrentEdit and
     * the listeners' onEdit swap it, and touchHandler turns its edit state off without clearing
     * the reference.
     */
    private StickerView mCurrentView;
    /**
     * Added stickers and text stickers in order of adding. onTop moves one to the end, and
     * onDeleteClick removes it together with its view.
     */
    private ArrayList<View> mStickers = new ArrayList<View>();
    /**
     * Effect thumbnails. Its 19 entries are in step with the 19 cases of the EffactList click
     * switch, one per position.
     */
    ArrayList<FilterModel> filterModels;
    /**
     * Raw list of FrameModel built by FrameArrayList; the frame click listener casts each element
     * back to FrameModel.
     */
    private ArrayList framelist;
    private HorizontalListView hori_effect, hori_frame, hori_sticker;
    private LinearLayout ll_bottom;
    private ImageView close, done, iv_Compare;
    private AutofitTextView afltext;
    private RecyclerView rvtext;
    private ImageView ivchangetext;
    private ImageView ivchangefont;
    private ImageView ivchangecolor;
    private ImageView ivcircle;
    /**
     * Asset paths of the fonts, each prefixed with fonts/ by loadFont so Typeface.createFromAsset
     * can open them.
     */
    private String[] listfont;
    private ImageView ivalign;
    private EditText edtext;
    public static Canvas viewCanvas;
    private Bitmap textBitmap;
    /**
     * Together with fontsample and colorsample, holds the last non-empty text, font path and
     * colour string passed to loadSampleText.
     */
    private String textsample;
    private String fontsample;
    private String colorsample;
    private StickerAdapter1 stickerAdapter;
    /**
     * Resource id of the sticker last picked from hori_sticker.
     */
    private Integer stickerId;
    private ImageView iv_Effact, iv_Text, iv_Frame, iv_Sticker, iv_Rotate;
    private TextView tt_Effact, tt_Text, tt_Frame, tt_Sticker, tt_rotate, tt_Adjust;
    /**
     * Created in initFBInterstitial and loaded once in onCreate; showFBInterstitial shows it only
     * if loading has finished.
     */
    private InterstitialAd interstitialAd;

    /**
     * Deselects the current sticker before a tool is opened or the image is captured, by turning
     * off its edit state. mCurrentView still points at that sticker afterwards.
     */
    OnTouch touchHandler = new OnTouch() {
        @Override
        public void removeBorder() {

            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };

    /**
     * Colour strings offered by the colour picker in the text dialog. A tapped entry reaches
     * Color.parseColor through loadSampleText, so every entry must be in a format that method
     * accepts.
     */
    private String[] listColor = new String[]{"#ffffff", "#000000", "#e60012", "#499157", "#f44444",
            "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c",
            "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200",
            "#8b00cc", "#cc008b", "#a3cc00",};

    /**
     * Sticker drawable ids. The sticker adapter is built from this same list, so a clicked
     * position indexes it directly.
     */
    private ArrayList<Integer> stickerList1 = new ArrayList<>();


    /**
     * Looks up and wires every view of activity_editing. It must run after onCreate has set bit,
     * because the main image is filled from bit here and the compare image from glob.bitmap. Both
     * onCreate branches set those two to the same bitmap.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void Bind() {

        editing_Next = findViewById(R.id.editing_Next);
        editing_Next.setOnClickListener(this);
        editing_Back = findViewById(R.id.editing_Back);
        editing_Back.setOnClickListener(this);
        fl_Image_Container = findViewById(R.id.fl_Image_Container);
        iv_Original_Image = findViewById(R.id.iv_Original_Image);
        iv_Original_Image.setImageBitmap(bit);
        iv_CompareImage = findViewById(R.id.iv_CompareImage);
        iv_CompareImage.setImageBitmap(glob.bitmap);
        iv_Compare = findViewById(R.id.iv_Compare);
        // Press-and-hold comparison: the overlay iv_CompareImage is shown on ACTION_DOWN and
        // hidden on ACTION_UP. Returning true on ACTION_DOWN is what lets the view receive the
        // later ACTION_UP; any other action returns false.
        iv_Compare.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        iv_CompareImage.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_CompareImage.setVisibility(View.GONE);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        tt_Adjust = findViewById(R.id.tt_Adjust);
        tt_rotate = findViewById(R.id.tt_rotate);
        tt_Effact = findViewById(R.id.tt_Effact);
        tt_Frame = findViewById(R.id.tt_Frame);
        tt_Text = findViewById(R.id.tt_Text);
        tt_Sticker = findViewById(R.id.tt_Sticker);
        iv_Sticker = findViewById(R.id.iv_Sticker);
        iv_Sticker.setOnClickListener(this);
        iv_Text = findViewById(R.id.iv_Text);
        iv_Text.setOnClickListener(this);
        iv_Frame = findViewById(R.id.iv_Frame);
        iv_Frame.setOnClickListener(this);
        iv_Effact = findViewById(R.id.iv_Effact);
        iv_Effact.setOnClickListener(this);
        iv_Adjust = findViewById(R.id.iv_Adjust);
        iv_Adjust.setOnClickListener(this);
        iv_Rotate = findViewById(R.id.iv_Rotate);
        iv_Rotate.setOnClickListener(this);

        // All icons and labels have been found by this point, so resetToolColors can whiten them.
        // Rotate is then highlighted as the initially selected tool.
        resetToolColors();
        iv_Rotate.setColorFilter(getResources().getColor(R.color.custom_main));
        tt_rotate.setTextColor(getResources().getColor(R.color.custom_main));
        iv_frame_Image = findViewById(R.id.iv_frame_Image);
        setupHorizontalLists();
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null if the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Bitmap(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Whitens every toolbar icon and label. Each tool case in onClick calls this first and then
     * colours only its own icon and label with custom_main, so only the tapped tool stays
     * highlighted.
     */
    private void resetToolColors() {
        iv_Rotate.setColorFilter(getResources().getColor(R.color.white));
        iv_Adjust.setColorFilter(getResources().getColor(R.color.white));
        iv_Effact.setColorFilter(getResources().getColor(R.color.white));
        iv_Frame.setColorFilter(getResources().getColor(R.color.white));
        iv_Text.setColorFilter(getResources().getColor(R.color.white));
        iv_Sticker.setColorFilter(getResources().getColor(R.color.white));
        tt_Sticker.setTextColor(getResources().getColor(R.color.white));
        tt_Text.setTextColor(getResources().getColor(R.color.white));
        tt_Frame.setTextColor(getResources().getColor(R.color.white));
        tt_Effact.setTextColor(getResources().getColor(R.color.white));
        tt_rotate.setTextColor(getResources().getColor(R.color.white));
        tt_Adjust.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds the effect thumbnails and adapter, then maps a tapped position to an Effact method
     * that is applied to iv_Original_Image.
     */
    private void EffactList() {

        arrylistEffact();
        filteradpter = new FilterAdpter(this, filterModels);
        hori_effect.setAdapter(filteradpter);

        hori_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The adapter is told the new selection and redrawn before the effect runs.
                filteradpter.setSelectedPosition(position);
                filteradpter.notifyDataSetChanged();
                // Positions run contiguously from 0 to 18, but the Effact method numbers skip, so
                // the mapping is written out by hand. For example, position 3 calls applyEffect4,
                // position 7 calls applyEffect9 and position 18 calls applyEffect22. A position
                // with no case does nothing.
                switch (position) {
                    case 0:
                        Effact.applyEffectNone(iv_Original_Image);
                        break;
                    case 1:
                        Effact.applyEffect1(iv_Original_Image);
                        break;
                    case 2:
                        Effact.applyEffect2(iv_Original_Image);
                        break;
                    case 3:
                        Effact.applyEffect4(iv_Original_Image);
                        break;
                    case 4:
                        Effact.applyEffect5(iv_Original_Image);
                        break;
                    case 5:
                        Effact.applyEffect6(iv_Original_Image);
                        break;
                    case 6:
                        Effact.applyEffect7(iv_Original_Image);
                        break;
                    case 7:
                        Effact.applyEffect9(iv_Original_Image);
                        break;
                    case 8:
                        Effact.applyEffect11(iv_Original_Image);
                        break;
                    case 9:
                        Effact.applyEffect12(iv_Original_Image);
                        break;
                    case 10:
                        Effact.applyEffect14(iv_Original_Image);
                        break;
                    case 11:
                        Effact.applyEffect15(iv_Original_Image);
                        break;
                    case 12:
                        Effact.applyEffect16(iv_Original_Image);
                        break;
                    case 13:
                        Effact.applyEffect17(iv_Original_Image);
                        break;
                    case 14:
                        Effact.applyEffect18(iv_Original_Image);
                        break;
                    case 15:
                        Effact.applyEffect19(iv_Original_Image);
                        break;
                    case 16:
                        Effact.applyEffect20(iv_Original_Image);
                        break;
                    case 17:
                        Effact.applyEffect21(iv_Original_Image);
                        break;
                    case 18:
                        Effact.applyEffect22(iv_Original_Image);
                }
            }
        });
    }

    /**
     * Rebuilds framelist from scratch with 31 entries; index 0 pairs ic_panel_none with trans. The
     * click listener shows the Frame() resource of the tapped entry over the photo.
     */
    private void FrameArrayList() {

        framelist = new ArrayList();
        framelist.add(new FrameModel(R.drawable.ic_panel_none, R.drawable.trans));
        framelist.add(new FrameModel(R.drawable.fs1, R.drawable.f1));
        framelist.add(new FrameModel(R.drawable.fs2, R.drawable.f2));
        framelist.add(new FrameModel(R.drawable.fs3, R.drawable.f3));
        framelist.add(new FrameModel(R.drawable.fs4, R.drawable.f4));
        framelist.add(new FrameModel(R.drawable.fs5, R.drawable.f5));
        framelist.add(new FrameModel(R.drawable.fs6, R.drawable.f6));
        framelist.add(new FrameModel(R.drawable.fs7, R.drawable.f7));
        framelist.add(new FrameModel(R.drawable.fs8, R.drawable.f8));
        framelist.add(new FrameModel(R.drawable.fs9, R.drawable.f9));
        framelist.add(new FrameModel(R.drawable.fs10, R.drawable.f10));
        framelist.add(new FrameModel(R.drawable.fs11, R.drawable.f11));
        framelist.add(new FrameModel(R.drawable.fs12, R.drawable.f12));
        framelist.add(new FrameModel(R.drawable.fs13, R.drawable.f13));
        framelist.add(new FrameModel(R.drawable.fs14, R.drawable.f14));
        framelist.add(new FrameModel(R.drawable.fs15, R.drawable.f15));
        framelist.add(new FrameModel(R.drawable.fs16, R.drawable.f16));
        framelist.add(new FrameModel(R.drawable.fs17, R.drawable.f17));
        framelist.add(new FrameModel(R.drawable.fs18, R.drawable.f18));
        framelist.add(new FrameModel(R.drawable.fs19, R.drawable.f19));
        framelist.add(new FrameModel(R.drawable.fs20, R.drawable.f20));
        framelist.add(new FrameModel(R.drawable.fs21, R.drawable.f21));
        framelist.add(new FrameModel(R.drawable.fs22, R.drawable.f22));
        framelist.add(new FrameModel(R.drawable.fs23, R.drawable.f23));
        framelist.add(new FrameModel(R.drawable.fs24, R.drawable.f24));
        framelist.add(new FrameModel(R.drawable.fs25, R.drawable.f25));
        framelist.add(new FrameModel(R.drawable.fs26, R.drawable.f26));
        framelist.add(new FrameModel(R.drawable.fs27, R.drawable.f27));
        framelist.add(new FrameModel(R.drawable.fs28, R.drawable.f28));
        framelist.add(new FrameModel(R.drawable.fs29, R.drawable.f29));
        framelist.add(new FrameModel(R.drawable.fs30, R.drawable.f30));
    }

    /**
     * Sets up the three horizontal lists in one pass. The effect and sticker lists get their
     * listeners inside EffactList and setStickerList, while the frame list is wired here.
     */
    private void setupHorizontalLists() {

        hori_effect = findViewById(R.id.hori_effect);
        EffactList();

        hori_frame = findViewById(R.id.hori_frame);
        FrameArrayList();

        frameadpter = new FrameAdpter(this, framelist);
        hori_frame.setAdapter(frameadpter);

        hori_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                frameadpter.setSelectedPosition(position);
                frameadpter.notifyDataSetChanged();
                // Selecting a frame replaces the overlay image in iv_frame_Image with the resource
                // returned by the tapped entry's Frame().
                iv_frame_Image.setImageResource(((FrameModel) framelist.get(position)).Frame());
            }
        });

        hori_sticker = findViewById(R.id.hori_sticker);

        setStickerList();
    }

    /**
     * Creates 19 thumbnails that all use the same drawable; the count matches the 19 positions
     * handled by the EffactList switch.
     */
    private void arrylistEffact() {

        filterModels = new ArrayList<>();
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
        filterModels.add(new FilterModel(R.drawable.flower));
    }

    /**
     * Hides the soft keyboard for whichever view has focus; when nothing is focused, it does
     * nothing.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * glob.finalBitmap is stored, and saveImage sets glob.shareuri, before ShareActivity is
     * started. ShareActivity is started only when saveImage has written the file.
     */
    private void create_Save_Image() {
        // Next clears the sticker selection before this runs, so the capture is taken with no
        // sticker in edit mode.
        glob.finalBitmap = getbitmap(fl_Image_Container);
        if (saveImage(glob.finalBitmap)) {
            startActivity(new Intent(this, ShareActivity.class));
        }
        // Runs whether or not the save succeeded, after ShareActivity may already have been
        // started.
        showFBInterstitial();
    }

    /**
     * Draws the view at its current width and height into a fresh ARGB_8888 bitmap and trims the
     * transparent margins. The result may therefore be smaller than the view, or null if nothing
     * opaque was drawn.
     */
    private Bitmap getbitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return cropTransparent(bitmap);
    }

    /**
     * Creates the interstitial from the fb_interstitial string resource and attaches a listener
     * that only logs display, error, load and impression events. Dismiss and click do nothing.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("fb_Error_msg", "Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fb_Error_msg", "onError: " + adError.getErrorMessage() );
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("fb_Error_msg", "Loading: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("fb_Error_msg", "Impression: ");
            }
        });
    }

    /**
     * A view that has never been measured is measured and laid out at the origin; one that has
     * been laid out keeps its bounds. The result lands in the static viewBitmap and viewCanvas, so
     * each call replaces the previous bitmap and canvas.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // A measured height of zero or less marks a view that has not been through layout, such as
        // the fresh ImageView built in the text dialog's Done handler.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            // Laying a view out again at its own bounds leaves it where it is.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // The view draws into the static canvas, so the returned bitmap is the same object as
        // viewBitmap until the next call replaces it.
        view.draw(viewCanvas);

        return viewBitmap;
    }

    /**
     * Requests a load only when the ad exists and is not already loaded. onCreate calls it once,
     * right after initFBInterstitial.
     */
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Fills rvtext with the fonts found under assets/fonts. Each name becomes an asset path; for
     * example, Roboto-Light.ttf becomes fonts/Roboto-Light.ttf.
     */
    private void loadFont() {

        try {
            // If listing fails, listfont keeps its earlier value. On a first call that value is
            // null, and rvtext gets no new adapter.
            listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listfont != null) {
            for (int i = 0; i < listfont.length; i++) {
                listfont[i] = ("fonts/" + listfont[i]);
            }

            FontAdapter adapter = new FontAdapter(listfont, this);
            rvtext.setAdapter(adapter);
            adapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View v, String clickString) {
                    // Only the font argument is non-empty, so the text and colour stay as they
                    // are.
                    loadSampleText("", clickString, "");
                }
            });
        }
    }

    /**
     * Applies whichever of colour, font and text is non-empty to the preview afltext and records
     * it in the matching field; an empty string means that attribute is left unchanged. For
     * example, loadSampleText("#000000", "", "") sets the preview colour to #000000 and updates
     * only colorsample.
     */
    private void loadSampleText(String colorsample, String fontsample, String textsample) {

        if (textsample.equals("") == false) {
            afltext.setText(textsample);
            // The text is written to both the preview and the edit field so the two stay in step;
            // the TextWatcher on edtext then copies it to afltext again.
            edtext.setText(textsample);
            this.textsample = textsample;
        }
        if (colorsample.equals("") == false) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            afltext.setTextColor(Color.parseColor(colorsample));
            this.colorsample = colorsample;
        }
        if (fontsample.equals("") == false) {
            afltext.setTypeface(Typeface.createFromAsset(getAssets(), fontsample));
            this.fontsample = fontsample;
        }
    }

    /**
     * Shows the bottom panel with its slide-up animation and hides all three lists, so the caller
     * then reveals only the one it needs. Adjust and Text call it too, which leaves the panel open
     * with every list hidden.
     */
    private void openAnimation() {
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.VISIBLE);
        hori_effect.setVisibility(View.GONE);
        hori_frame.setVisibility(View.GONE);
        hori_sticker.setVisibility(View.GONE);

        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_top);
        ll_bottom.setAnimation(slideUp);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into glob.Edit_Folder_name under the external
     * storage root. The file is named by the current time as an eight-digit date, an underscore
     * and a six-digit time, so two saves in the same second target the same file. glob.shareuri is
     * set to the plain path before the write, so it is updated even when the write fails.
     */
    private boolean saveImage(Bitmap finalBitmap1) {
        Log.v("TAG", "saveImageInCache is called");
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/" + glob.Edit_Folder_name);
        // mkdirs returns false when the folder already exists. That result is ignored, and a real
        // failure surfaces when the file is opened for writing.
        myDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = "" + timeStamp + ".jpeg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        String cacheuri = "file://" + root + "/" + glob.Edit_Folder_name + "/" + fname;
        glob.shareuri = root + "/" + glob.Edit_Folder_name + "/" + fname;
        Log.d("cache uri=", cacheuri);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // compress reports whether encoding succeeded, and that value is what the method
            // returns once the stream has been closed.
            boolean written = finalBitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast is inside the try, so it is sent only after the file has
            // been written and closed. A failed write or a missing bitmap returns false.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears first so that repeated calls do not duplicate entries; there are 20 stickers in all.
     */
    private void setArraylistForSticker1() {
        stickerList1.clear();

        stickerList1.add(R.drawable.sticker_00001);
        stickerList1.add(R.drawable.sticker_00002);
        stickerList1.add(R.drawable.sticker_00003);
        stickerList1.add(R.drawable.sticker_00004);
        stickerList1.add(R.drawable.sticker_00005);
        stickerList1.add(R.drawable.sticker_00006);
        stickerList1.add(R.drawable.sticker_00007);
        stickerList1.add(R.drawable.sticker_00008);
        stickerList1.add(R.drawable.sticker_00009);
        stickerList1.add(R.drawable.sticker_00010);
        stickerList1.add(R.drawable.sticker_00011);
        stickerList1.add(R.drawable.sticker_00012);
        stickerList1.add(R.drawable.sticker_00013);
        stickerList1.add(R.drawable.sticker_00014);
        stickerList1.add(R.drawable.sticker_00015);
        stickerList1.add(R.drawable.sticker_00016);
        stickerList1.add(R.drawable.sticker_00017);
        stickerList1.add(R.drawable.sticker_00018);
        stickerList1.add(R.drawable.sticker_00019);
        stickerList1.add(R.drawable.sticker_00020);
    }

    /**
     * Moves edit mode to the given sticker. The previous sticker, if any, is taken out of edit
     * mode first, so the two are never selected together.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Same steps as setCurrentEdit, used for text stickers.
     */
    private void setCurrentEditForText(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Wires the sticker picker. Each tap creates a new StickerView from the picked drawable, gives
     * it delete, edit and bring-to-top handlers, adds it over the photo, selects it and hides the
     * picker.
     */
    private void setStickerList() {

        setArraylistForSticker1();
        hori_sticker = findViewById(R.id.hori_sticker);
        stickerAdapter = new StickerAdapter1(this, stickerList1);
        hori_sticker.setAdapter(stickerAdapter);

        hori_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // A new view is made on every tap, so the listeners below capture this particular
                // sticker through the final variable.
                final StickerView sticker = new StickerView(EditingActivity.this);

                stickerId = stickerList1.get(position);

                sticker.setImageResource(stickerId);

                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Deleting drops the sticker from mStickers and from the view tree in the
                        // same step.
                        mStickers.remove(sticker);
                        fl_Image_Container.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // mCurrentView is non-null here, because adding any sticker has already
                        // passed through setCurrentEdit.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of mStickers unless it is already last. For
                        // example, with [a, b, c], onTop(a) gives [b, c, a], while onTop(c)
                        // returns at once. Only the list order changes here; the child order in
                        // fl_Image_Container is untouched.
                        int position = mStickers.indexOf(stickerView);
                        if (position == mStickers.size() - 1) {
                            return;
                        }
                        View stickerTemp = mStickers.remove(position);
                        mStickers.add(mStickers.size(), stickerTemp);
                    }
                });

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                fl_Image_Container.addView(sticker, lp);

                mStickers.add(sticker);
                // Selecting the new sticker deselects the previous one.
                setCurrentEdit(sticker);
                // The picker closes after one pick, so each tap adds exactly one sticker.
                hori_sticker.setVisibility(View.GONE);


            }
        });
    }

    /**
     * Builds a fresh full-screen text dialog on each call and rebinds the dialog fields (edtext,
     * afltext, rvtext and the buttons) to its views. The user types into edtext, which is mirrored
     * live into the preview afltext. The preview can be styled with font, colour, shadow and
     * alignment, and Done turns it into a bitmap sticker on the photo.
     */
    private void textDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        edtext = dialog.findViewById(R.id.edtext);
        afltext = dialog.findViewById(R.id.afltext);
        // The edit field always uses this bundled font; only the preview takes the chosen one.
        edtext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));

        edtext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // Every keystroke copies the whole text to the preview, so the preview always
                // matches the field.
                afltext.setText(s.toString());
            }
        });

        rvtext = dialog.findViewById(R.id.rvtext);

        ivchangetext = dialog.findViewById(R.id.ivchangetext);
        ivchangetext.setOnClickListener(new View.OnClickListener() {

            // Brings up the keyboard for edtext without changing the list shown below.
            public void onClick(View view) {

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        ivchangefont = dialog.findViewById(R.id.ivchangefont);
        ivchangefont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeKeyboard();
                rvtext.setVisibility(View.VISIBLE);
                // The layout manager is set on every tap, before loadFont replaces the adapter.
                rvtext.setLayoutManager(new LinearLayoutManager(EditingActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFont();
            }
        });

        ivchangecolor = dialog.findViewById(R.id.ivchangecolor);
        ivchangecolor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeKeyboard();
                rvtext.setLayoutManager(new LinearLayoutManager(EditingActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // A new ColorAdapter over listColor replaces whatever adapter rvtext held, such as
                // the font list.
                ColorAdapter adapter = new ColorAdapter(listColor, EditingActivity.this);
                rvtext.setAdapter(adapter);
                adapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, String clickString) {

                        loadSampleText(clickString, "", "");
                    }
                });
            }
        });

        ivcircle = dialog.findViewById(R.id.ivcircle);
        // The Integer tag holds the shadow state, 0 for off and 1 for on; getTag().equals(0)
        // compares it against an autoboxed Integer.
        ivcircle.setTag(0);
        ivcircle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (ivcircle.getTag().equals(0)) {
                    ivcircle.setImageResource(R.drawable.iccirclepressed);
                    ivcircle.setTag(1);
                    // Adds a shadow of radius 1.6, offset 4 pixels right and down. The other
                    // branch passes radius 0, which removes the shadow layer.
                    afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (ivcircle.getTag().equals(1)) {
                    ivcircle.setTag(0);
                    ivcircle.setImageResource(R.drawable.iccircle);
                    afltext.setShadowLayer(0, 0, 0, Color.WHITE);
                }
            }
        });

        ivalign = dialog.findViewById(R.id.ivalign);
        ivalign.setTag(1);
        ivalign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cycles tag 1 to 2 to 3 and back to 1: left, right, then centred. The initial tag
                // of 1 makes the first tap select left alignment.
                if (ivalign.getTag().equals(1)) {
                    afltext.setGravity(Gravity.LEFT);
                    ivalign.setImageResource(R.drawable.icalignleft);
                    ivalign.setTag(2);
                } else if (ivalign.getTag().equals(2)) {
                    afltext.setGravity(Gravity.RIGHT);
                    ivalign.setImageResource(R.drawable.icalignright);
                    ivalign.setTag(3);
                } else if (ivalign.getTag().equals(3)) {
                    afltext.setGravity(Gravity.CENTER);
                    ivalign.setImageResource(R.drawable.iccentertextalignment);
                    ivalign.setTag(1);
                }
            }
        });

        close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done = dialog.findViewById(R.id.done);

        // The drawing cache must be on before Done calls buildDrawingCache; Done turns it off
        // again after the capture.
        afltext.setDrawingCacheEnabled(true);

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // An empty preview is refused with a toast, and the dialog stays open.
                if (!afltext.getText().toString().isEmpty()) {
                    ImageView imageView = new ImageView(EditingActivity.this);
                    afltext.buildDrawingCache();
                    // The preview's rendered text is wrapped in a new ImageView that has never
                    // been laid out, so loadBitmapFromView measures it first. The result is then
                    // trimmed to the opaque text pixels.
                    imageView.setImageBitmap(afltext.getDrawingCache());
                    textBitmap = loadBitmapFromView(imageView);
                    textBitmap = cropTransparent(textBitmap);
                    afltext.setDrawingCacheEnabled(false);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edtext.getWindowToken(), 0);
                    // It matters only when this activity was started for a result.
                    setResult(RESULT_OK);
                    dialog.dismiss();
                    // The captured text becomes a StickerView just like a picked sticker. It
                    // shares mStickers and the same selection rules, and gets the same delete,
                    // edit and top handlers.
                    final StickerView sticker = new StickerView(EditingActivity.this);
                    sticker.setBitmap(textBitmap);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    fl_Image_Container.addView(sticker, lp);

                    mStickers.add(sticker);
                    sticker.setInEdit(true);
                    setCurrentEditForText(sticker);

                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            mStickers.remove(sticker);
                            fl_Image_Container.removeView(sticker);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            int position = mStickers.indexOf(stickerView);
                            if (position == mStickers.size() - 1) {
                                return;
                            }
                            View stickerTemp = mStickers.remove(position);
                            mStickers.add(mStickers.size(), stickerTemp);
                        }
                    });


                } else {
                    Toast.makeText(EditingActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        // Sizing happens after show. The current window attributes are copied first, so only the
        // width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Make the dialog fill the whole screen
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; returns null if every pixel is transparent
    Bitmap cropTransparent(Bitmap source) {
        int smallX = source.getWidth();
        int smallY = source.getHeight();
        int largeX = -1;
        int largeY = -1;
        // Scans every pixel with getPixel and keeps the extreme x and y of those with non-zero
        // alpha, taken from the top byte of the ARGB int. On a 1080 by 1080 bitmap that is
        // 1,166,400 getPixel calls.
        for (int j = 0; j < source.getHeight(); j++) {
            for (int i = 0; i < source.getWidth(); i++) {
                int alpha = (source.getPixel(i, j) >> 24) & 255;
                if (alpha > 0) {
                    if (i < smallX)
                        smallX = i;
                    if (i > largeX)
                        largeX = i;
                    if (j < smallY)
                        smallY = j;
                    if (j > largeY)
                        largeY = j;
                }
            }
        }
        // Example: a 100 by 50 bitmap whose only opaque pixels are at (10, 5) and (20, 8) gives
        // smallX 10, largeX 20, smallY 5 and largeY 8, so the crop is 11 by 4 starting at (10, 5).
        // With no opaque pixel, largeX stays -1, below smallX, and null is returned.
        if (largeX >= smallX && largeY >= smallY) {
            return Bitmap.createBitmap(source, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        }
        return null;
    }

    /**
     * Request codes 1 to 10 all redisplay the static bit whatever the result code, so a change
     * another activity makes to EditingActivity.bit appears on return. Rotate uses code 1 and
     * Adjust uses code 2. Code 111 passes RESULT_OK on and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 2:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 3:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 4:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 5:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 6:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 7:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 8:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 9:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 10:
                iv_Original_Image.setImageBitmap(bit);
                break;
            case 111:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * The default back handling runs only when glob.DSLRArt equals DSLRCamera or DSLRGallery. For
     * any other value, the press is consumed and nothing happens.
     */
    @Override
    public void onBackPressed() {

        if (glob.DSLRArt == glob.DSLRCamera) {
            super.onBackPressed();
        } else if (glob.DSLRArt == glob.DSLRGallery) {
            super.onBackPressed();
        }
    }

    /**
     * Toolbar dispatch by view id. Each tool case whitens all tools, highlights the tapped one and
     * deselects the current sticker. Rotate and Adjust then open other activities for a result;
     * Effect, Frame and Sticker reveal their list; and Text opens the dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.editing_Back:
                this.finish();
                break;
            case R.id.editing_Next:
                // Deselection comes before the capture so that the selected sticker is drawn out
                // of edit mode.
                touchHandler.removeBorder();
                create_Save_Image();
                break;
            case R.id.iv_Effact:
                resetToolColors();
                openAnimation();
                touchHandler.removeBorder();
                iv_Effact.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_Effact.setTextColor(getResources().getColor(R.color.custom_main));
                hori_effect.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_Adjust:
                resetToolColors();
                openAnimation();
                touchHandler.removeBorder();
                iv_Adjust.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_Adjust.setTextColor(getResources().getColor(R.color.custom_main));
                Intent adjust = new Intent(EditingActivity.this, AdjustActivity.class);
                // Uses request code 2; onActivityResult redisplays bit when the activity returns.
                startActivityForResult(adjust, 2);
                break;
            case R.id.iv_Rotate:
                resetToolColors();
                touchHandler.removeBorder();
                iv_Rotate.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_rotate.setTextColor(getResources().getColor(R.color.custom_main));
                Intent rotate = new Intent(EditingActivity.this, RotateActivity.class);
                startActivityForResult(rotate, 1);
                break;
            case R.id.iv_Frame:
                resetToolColors();
                openAnimation();
                touchHandler.removeBorder();
                iv_Frame.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_Frame.setTextColor(getResources().getColor(R.color.custom_main));
                hori_frame.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_Sticker:
                resetToolColors();
                touchHandler.removeBorder();
                iv_Sticker.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_Sticker.setTextColor(getResources().getColor(R.color.custom_main));
                touchHandler.removeBorder();
                openAnimation();
                hori_sticker.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_Text:
                resetToolColors();
                iv_Text.setColorFilter(getResources().getColor(R.color.custom_main));
                tt_Text.setTextColor(getResources().getColor(R.color.custom_main));
                touchHandler.removeBorder();
                openAnimation();
                textDialog();
                break;
        }
    }

    /**
     * The ad is created and its load requested before the bitmap is chosen, so loading can proceed
     * while the user edits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);

        initFBInterstitial(this);
        loadFBInterstitial();

        // The camera path uses glob.bitmap as it is. The gallery path decodes the Base64 string
        // saved under the Mosaic preference and stores it in glob.bitmap as well. If DSLRArt
        // matches neither, bit keeps its earlier static value.
        if (glob.DSLRArt == glob.DSLRCamera) {
            bit = glob.bitmap;
        } else if (glob.DSLRArt == glob.DSLRGallery) {
            glob.bitmap = decodeBase64Bitmap(PreferenceManager.getDefaultSharedPreferences(this).getString("Mosaic", ""));
            bit = glob.bitmap;
        }
        // Bind runs last because it shows bit and glob.bitmap in the image views.
        Bind();
    }

    /**
     * Shows the ad only if it exists and has finished loading; otherwise the call does nothing,
     * and no new load is requested here.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
