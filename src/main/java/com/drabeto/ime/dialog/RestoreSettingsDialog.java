/*
 * Asks for confirmation and then resets the keyboard preferences to their defaults; close
 * dismisses without changing anything.
 */
package com.drabeto.ime.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drabeto.ime.R;
import com.drabeto.ime.utils.PreferenceHelper;

public class RestoreSettingsDialog extends Dialog {

    public RestoreSettingsDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_restore_settings_dialog, null);
        ImageView closeBtn = contentView.findViewById(R.id.close_btn);
        Button confirmBtn = contentView.findViewById(R.id.confirm_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revertDefault();
                dismiss();
            }
        });
        super.setContentView(contentView);
    }

    /**
     * Writes the same defaults that SettingsActivity and the chooser dialogs fall back to:
     * vibration on, theme 0, sound 0 and volume 50. The is_color_changed flag is left as it was.
     */
    private void revertDefault() {
        PreferenceHelper.setBoolean("is_virbaration_on", true);
        PreferenceHelper.setInt("keybaord_theme_type", 0);
        PreferenceHelper.setInt("keybaord_voice_type", 0);
        PreferenceHelper.setInt("keybaord_volume", 50);
    }

}
