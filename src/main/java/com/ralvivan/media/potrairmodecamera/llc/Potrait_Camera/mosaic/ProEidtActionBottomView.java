/*
 * Inflates the two-button layout into itself and sends both buttons' clicks to one ActionListener.
 */
package com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.mosaic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvivan.media.potrairmodecamera.llc.R;

/** The cancel and accept bar under the brush tools. */
public class ProEidtActionBottomView extends LinearLayout {
    public interface ActionListener {
        void onAccept();

        void onCancel();
    }

    private ActionListener listener;

    public ProEidtActionBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.mosaic_action_bar, this);
        // A listener must be set before either button is clicked; each click reads the field at
        // that moment, so setting a new one later takes effect.
        findViewById(R.id.mosaic_cancel).setOnClickListener(v -> listener.onCancel());
        findViewById(R.id.mosaic_accept).setOnClickListener(v -> listener.onAccept());
    }

    public void setOnAcceptListener(ActionListener listener) {
        this.listener = listener;
    }
}
