/*
 * Lets the user pick one of five theme colors. On opening, the stored theme index selects which
 * check mark shows. Tapping a row moves the single visible mark there and records its index in
 * mChoosedIndex. Only confirm writes that index and sets the is_color_changed flag; close
 * dismisses without saving.
 */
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

public class ColorChooserDialog extends Dialog {

    /**
     * Index 0 to 4 of the selected row, held until confirm.
     */
    private int mChoosedIndex;

    public ColorChooserDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_theme_color_dialog, null);
        super.setContentView(contentView);

        ImageView checkbox1 = contentView.findViewById(R.id.checkbox_01);
        ImageView checkbox2 = contentView.findViewById(R.id.checkbox_02);
        ImageView checkbox3 = contentView.findViewById(R.id.checkbox_03);
        ImageView checkbox4 = contentView.findViewById(R.id.checkbox_04);
        ImageView checkbox5 = contentView.findViewById(R.id.checkbox_05);

        RelativeLayout chooserLayout1 = contentView.findViewById(R.id.color1_chooser);
        RelativeLayout chooserLayout2 = contentView.findViewById(R.id.color2_chooser);
        RelativeLayout chooserLayout3 = contentView.findViewById(R.id.color3_chooser);
        RelativeLayout chooserLayout4 = contentView.findViewById(R.id.color4_chooser);
        RelativeLayout chooserLayout5 = contentView.findViewById(R.id.color5_chooser);

        ImageView closeBtn = contentView.findViewById(R.id.close_btn);
        Button confirmButton = contentView.findViewById(R.id.confirm_btn);
        final ImageView[] checkBoxList = {checkbox1, checkbox2, checkbox3, checkbox4, checkbox5};
        final RelativeLayout[] chooserList = {chooserLayout1, chooserLayout2, chooserLayout3, chooserLayout4, chooserLayout5};
        mChoosedIndex = PreferenceHelper.getInt("keybaord_theme_type", 0);
        // The stored index must be 0 to 4, since it indexes the five check marks directly.
        checkBoxList[mChoosedIndex].setVisibility(View.VISIBLE);

        for (int i = 0; i < 5; i++) {
            // Copies the loop counter into a final local so each listener keeps its own row index.
            final int index = i;
            chooserList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChoosedIndex = index;
                    // Hides all five marks and then shows the tapped one, so exactly one stays
                    // visible.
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
                // The flag is set on every confirm, even when the index has not changed.
                PreferenceHelper.setBoolean("is_color_changed", true);
                dismiss();
            }
        });

    }

}
