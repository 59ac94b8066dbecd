/*
 * Shows the keyboard settings: a vibration toggle, a key volume seek bar, and rows that open the
 * key sound, theme color and restore-defaults dialogs. Every control writes straight to
 * PreferenceHelper under string keys shared with those dialogs. setViewFromPref reads the same
 * keys back into the views on creation and each time the window regains focus. That is how a
 * choice confirmed in a dialog appears here once the dialog closes. The defaults read here
 * (vibration on, volume 50, theme 0) match what RestoreSettingsDialog writes.
 */
package com.drabeto.ime;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.drabeto.ime.dialog.ColorChooserDialog;
import com.drabeto.ime.dialog.RestoreSettingsDialog;
import com.drabeto.ime.dialog.SoundChooserDialog;
import com.drabeto.ime.utils.ImeContext;
import com.drabeto.ime.utils.L;
import com.drabeto.ime.utils.PreferenceHelper;
import com.drabeto.ime.utils.Utils;

public class SettingsActivity extends Activity {
    private ImageView mVibrationSwitch;
    private RelativeLayout mVibrationLayout, mKeysoundLayout, mColorLayout, mRestoreSettingsLayout;
    private SeekBar mVolumeSeekbar;
    private ImageView mBackColorImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_activity);

        mVolumeSeekbar = findViewById(R.id.volume_seekbar);
        mKeysoundLayout = findViewById(R.id.layout_keysound);
        mColorLayout = findViewById(R.id.layout_backcolr);
        mRestoreSettingsLayout = findViewById(R.id.layout_restore);
        mVibrationLayout = findViewById(R.id.layout_vibration);
        mVibrationSwitch = findViewById(R.id.img_vibration_switch);

        mBackColorImg = findViewById(R.id.back_color_img);

        // Track and thumb get the same tint; SRC_IN keeps each drawable's shape and replaces its
        // color.
        mVolumeSeekbar.getProgressDrawable().setColorFilter(Color.parseColor("#9BC122"), PorterDuff.Mode.SRC_IN);
        mVolumeSeekbar.getThumb().setColorFilter(Color.parseColor("#9BC122"), PorterDuff.Mode.SRC_IN);

        mVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            // fromUser is not checked, so setProgress calls made in code also store their value.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PreferenceHelper.setInt("keybaord_volume", progress);
            }
        });

        mVibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from the stored flag, default true, rather than from the view, and
                // updates the icon and the flag together so they stay in step.
                if (PreferenceHelper.getBoolean("is_virbaration_on", true)) {
                    mVibrationSwitch.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.switch_btn_close_fobid));
                    PreferenceHelper.setBoolean("is_virbaration_on", false);
                } else {
                    mVibrationSwitch.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.switch_btn_open));
                    PreferenceHelper.setBoolean("is_virbaration_on", true);
                }
            }
        });

        mKeysoundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap; the window size is given in dp, converted to
                // pixels and set before show, here 260 by 260 dp.
                SoundChooserDialog soundDialog = new SoundChooserDialog(SettingsActivity.this);
                soundDialog.getWindow().setLayout(Utils.dip2px(ImeContext.getAppContext(), 260),
                        Utils.dip2px(ImeContext.getAppContext(), 260));
                soundDialog.show();
            }
        });

        mColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern at 288 by 200 dp; the theme is saved only when the dialog's confirm
                // button is pressed.
                ColorChooserDialog colorDialog = new ColorChooserDialog(SettingsActivity.this);
                colorDialog.getWindow().setLayout(Utils.dip2px(ImeContext.getAppContext(), 288),
                        Utils.dip2px(ImeContext.getAppContext(), 200));
                colorDialog.show();
            }
        });


        mRestoreSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 240 by 180 dp; confirming overwrites the stored values, which the views pick up
                // when this window regains focus.
                RestoreSettingsDialog restoreDialog = new RestoreSettingsDialog(SettingsActivity.this);
                restoreDialog.getWindow().setLayout(Utils.dip2px(ImeContext.getAppContext(), 240),
                        Utils.dip2px(ImeContext.getAppContext(), 180));
                restoreDialog.show();
            }
        });

        setViewFromPref();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when a dialog closes, so every control is reloaded and confirmed changes
        // appear without restarting the screen.
        if (hasFocus) {
            L.d("onWindowFocusChanged");
            setViewFromPref();
        }
    }


    /**
     * Copies the stored preferences into the views; its keys and defaults must match those written
     * by the listeners and dialogs.
     */
    private void setViewFromPref() {
        boolean isVibrationOn = PreferenceHelper.getBoolean("is_virbaration_on", true);
        if (isVibrationOn) {
            mVibrationSwitch.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.switch_btn_open));
        } else {
            mVibrationSwitch.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.switch_btn_close_fobid));
        }
        // Volume defaults to 50 when it has never been saved.
        mVolumeSeekbar.setProgress(PreferenceHelper.getInt("keybaord_volume", 50));


        // Theme indexes 0 to 4 map to color_01 to color_05, in the same order as the five rows of
        // ColorChooserDialog; any other value leaves the image as it was.
        final int theme = PreferenceHelper.getInt("keybaord_theme_type", 0);
        if (theme == 0) {
            mBackColorImg.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.color_01));
        } else if (theme == 1) {
            mBackColorImg.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.color_02));
        } else if (theme == 2) {
            mBackColorImg.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.color_03));
        } else if (theme == 3) {
            mBackColorImg.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.color_04));
        } else if (theme == 4) {
            mBackColorImg.setBackground(ContextCompat.getDrawable(ImeContext.getAppContext(), R.drawable.color_05));
        }
    }
}
