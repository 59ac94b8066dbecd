package com.drabeto.ime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabeto.ime.R;
import com.drabeto.ime.utils.PreferenceHelper;

/**
 * Picks one of five keyboard background colors. The choice is stored only on confirm, and closing
 * discards it.
 */
public class ColorChooserDialog extends Dialog {

    /**
     * Position in the five checkbox and chooser arrays, 0 to 4. Saved as keybaord_theme_type.
     */
    private int mChoosedIndex;

    public ColorChooserDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_theme_color_dialog, null);
        super.setContentView(mView);

        ImageView mCheckbox1 = mView.findViewById(R.id.checkbox_01);
        ImageView mCheckbox2 = mView.findViewById(R.id.checkbox_02);
        ImageView mCheckbox3 = mView.findViewById(R.id.checkbox_03);
        ImageView mCheckbox4 = mView.findViewById(R.id.checkbox_04);
        ImageView mCheckbox5 = mView.findViewById(R.id.checkbox_05);

        RelativeLayout mChooserLayout1 = mView.findViewById(R.id.color1_chooser);
        RelativeLayout mChooserLayout2 = mView.findViewById(R.id.color2_chooser);
        RelativeLayout mChooserLayout3 = mView.findViewById(R.id.color3_chooser);
        RelativeLayout mChooserLayout4 = mView.findViewById(R.id.color4_chooser);
        RelativeLayout mChooserLayout5 = mView.findViewById(R.id.color5_chooser);

        ImageView closeBtn = mView.findViewById(R.id.close_btn);
        Button confirmButton = mView.findViewById(R.id.confirm_btn);
        final ImageView[] checkBoxList = {mCheckbox1, mCheckbox2, mCheckbox3, mCheckbox4, mCheckbox5};
        final RelativeLayout[] chooserList = {mChooserLayout1, mChooserLayout2, mChooserLayout3, mChooserLayout4, mChooserLayout5};
        mChoosedIndex = PreferenceHelper.getInt("keybaord_theme_type", 0);
        // The stored theme must be 0 to 4, since it indexes the five-element array directly.
        checkBoxList[mChoosedIndex].setVisibility(View.VISIBLE);

        for (int i = 0; i < 5; i++) {
            final int index = i;
            chooserList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChoosedIndex = index;
                    // Every mark is hidden before the chosen one is shown, so exactly one check
                    // mark stays visible.
                    for (int j = 0; j < 5; j++) {
                        checkBoxList[j].setVisibility(View.GONE);
                    }
                    checkBoxList[index].setVisibility(View.VISIBLE);
                }
            });
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.setInt("keybaord_theme_type", mChoosedIndex);
                // Set on every confirm, even when the same color is chosen again.
                PreferenceHelper.setBoolean("is_color_changed", true);
                dismiss();
            }
        });

    }

}
