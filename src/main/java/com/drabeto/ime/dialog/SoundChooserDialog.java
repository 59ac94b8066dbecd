/*
 * Lets the user pick one of three key sounds with radio buttons. The stored sound index selects
 * the initial button, and the change listener maps each button id to 0, 1 or 2 in mCheckedIndex.
 * Confirm saves that index, while close dismisses without saving.
 */
package com.drabeto.ime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.drabeto.ime.R;
import com.drabeto.ime.utils.L;
import com.drabeto.ime.utils.PreferenceHelper;

public class SoundChooserDialog extends Dialog {

    /**
     * Sound index 0 to 2 of the checked button, saved only on confirm.
     */
    private int mCheckedIndex;

    public SoundChooserDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_sound_chooser_dialog, null);

        ImageView closeBtn = contentView.findViewById(R.id.close_btn);
        Button confirmButton = contentView.findViewById(R.id.confirm_btn);
        RadioGroup radioGroup = contentView.findViewById(R.id.sound_radio_group);

        // The listener is registered before the check() calls below, so the preselection also runs
        // through it and yields the same index.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.default_btn) {
                    mCheckedIndex = 0;
                } else if (checkedId == R.id.waterdrop_btn) {
                    mCheckedIndex = 1;
                } else if (checkedId == R.id.dubble_btn) {
                    mCheckedIndex = 2;
                }
            }
        });

        // A stored value outside 0 to 2 checks no button; mCheckedIndex keeps that value, and a
        // confirm without a new choice writes it back unchanged.
        mCheckedIndex = PreferenceHelper.getInt("keybaord_voice_type", 0);
        if (mCheckedIndex == 0) {
            radioGroup.check(R.id.default_btn);
        } else if (mCheckedIndex == 1) {
            radioGroup.check(R.id.waterdrop_btn);
        } else if (mCheckedIndex == 2) {
            radioGroup.check(R.id.dubble_btn);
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
                L.d("type" + mCheckedIndex);
                PreferenceHelper.setInt("keybaord_voice_type", mCheckedIndex);
                dismiss();
            }
        });

        super.setContentView(contentView);
    }

}
