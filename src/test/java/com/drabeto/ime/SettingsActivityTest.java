/*
 * Robolectric tests of SettingsActivity. Each test first stores values through PreferenceHelper,
 * using the keys exactly as spelled here, then opens the screen through the same intent the
 * finished setup screen starts. It checks the vibration switch, volume bar and color swatch
 * against those values. It also checks that the sound, color and restore dialogs write preferences
 * only on confirm and leave them untouched on close. Drawables are compared by the resource id
 * they were loaded from.
 */
package com.drabeto.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.drabeto.ime.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens the settings screen as the finished setup screen starts it. */
    private static SettingsActivity openSettings() {
        // Enabled and current makes MainActivity start the settings screen during setup, so its
        // next started intent is the one to reuse.
        MainActivityTest.setIme(true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** The drawable resource that a view's background was loaded from. */
    private static int background(SettingsActivity activity, int id) {
        // The shadow records which resource a drawable was inflated from, so backgrounds can be
        // compared by id.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int volume(SettingsActivity activity) {
        return ((SeekBar) activity.findViewById(R.id.volume_seekbar)).getProgress();
    }

    private static Dialog openDialog(SettingsActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // The latest dialog is whichever the row click just showed; an unshown dialog fails here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static int shownCheckmarks(Dialog dialog) {
        int[] ids = {R.id.checkbox_01, R.id.checkbox_02, R.id.checkbox_03, R.id.checkbox_04, R.id.checkbox_05};
        int shown = 0;
        for (int i = 0; i < ids.length; i++) {
            if (dialog.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                // Each visible checkmark adds its 1-based position as a decimal digit, so only the
                // third gives 3, while the first and fifth give 15.
                shown = shown * 10 + i + 1;
            }
        }
        return shown;
    }

    @Test
    public void screenShowsDefaultsThenStoredValues() {
        SettingsActivity defaults = openSettings();
        // Defaults with nothing stored: vibration on, volume 50 and the first color.
        assertEquals(R.drawable.switch_btn_open, background(defaults, R.id.img_vibration_switch));
        assertEquals(50, volume(defaults));
        assertEquals(R.drawable.color_01, background(defaults, R.id.back_color_img));

        PreferenceHelper.setBoolean("is_virbaration_on", false);
        PreferenceHelper.setInt("keybaord_volume", 30);
        PreferenceHelper.setInt("keybaord_theme_type", 4);
        SettingsActivity stored = openSettings();
        assertEquals(R.drawable.switch_btn_close_fobid, background(stored, R.id.img_vibration_switch));
        assertEquals(30, volume(stored));
        // Theme types count from zero, so stored type 4 shows the fifth color, color_05.
        assertEquals(R.drawable.color_05, background(stored, R.id.back_color_img));
    }

    @Test
    public void vibrationRowTogglesBothWays() {
        SettingsActivity activity = openSettings();
        // Each click on the row flips the stored flag and the switch image together.
        activity.findViewById(R.id.layout_vibration).performClick();
        assertFalse(PreferenceHelper.getBoolean("is_virbaration_on", true));
        assertEquals(R.drawable.switch_btn_close_fobid, background(activity, R.id.img_vibration_switch));

        activity.findViewById(R.id.layout_vibration).performClick();
        assertTrue(PreferenceHelper.getBoolean("is_virbaration_on", false));
        assertEquals(R.drawable.switch_btn_open, background(activity, R.id.img_vibration_switch));
    }

    @Test
    public void volumeBarStoresVolume() {
        SettingsActivity activity = openSettings();
        ((SeekBar) activity.findViewById(R.id.volume_seekbar)).setProgress(80);
        assertEquals(80, PreferenceHelper.getInt("keybaord_volume", -1));
    }

    @Test
    public void soundDialogStoresChoiceOnlyOnConfirm() {
        PreferenceHelper.setInt("keybaord_voice_type", 1);
        SettingsActivity activity = openSettings();
        Dialog dialog = openDialog(activity, R.id.layout_keysound);
        RadioGroup group = dialog.findViewById(R.id.sound_radio_group);
        // Stored voice type 1 preselects the waterdrop button.
        assertEquals(R.id.waterdrop_btn, group.getCheckedRadioButtonId());
        click(dialog, R.id.dubble_btn);
        click(dialog, R.id.confirm_btn);
        assertFalse(dialog.isShowing());
        // Confirm closes the dialog and stores type 2 for the bubble choice.
        assertEquals(2, PreferenceHelper.getInt("keybaord_voice_type", -1));

        dialog = openDialog(activity, R.id.layout_keysound);
        click(dialog, R.id.default_btn);
        click(dialog, R.id.close_btn);
        assertFalse(dialog.isShowing());
        // Close discards the default choice, so type 2 stays.
        assertEquals(2, PreferenceHelper.getInt("keybaord_voice_type", -1));
    }

    @Test
    public void colorDialogStoresChoiceOnlyOnConfirm() {
        PreferenceHelper.setInt("keybaord_theme_type", 2);
        SettingsActivity activity = openSettings();
        Dialog dialog = openDialog(activity, R.id.layout_backcolr);
        // Stored theme type 2 shows the third checkmark, one position higher.
        assertEquals(3, shownCheckmarks(dialog));
        click(dialog, R.id.color1_chooser);
        click(dialog, R.id.color5_chooser);
        // The choices are exclusive: picking the first and then the fifth leaves only the fifth
        // mark.
        assertEquals(5, shownCheckmarks(dialog));
        click(dialog, R.id.confirm_btn);
        assertFalse(dialog.isShowing());
        assertEquals(4, PreferenceHelper.getInt("keybaord_theme_type", -1));
        // Confirming also sets a flag recording that the color changed.
        assertTrue(PreferenceHelper.getBoolean("is_color_changed", false));
        // The swatch is refreshed when window focus returns, not at the moment of the confirm
        // click.
        activity.onWindowFocusChanged(true);
        assertEquals(R.drawable.color_05, background(activity, R.id.back_color_img));

        dialog = openDialog(activity, R.id.layout_backcolr);
        click(dialog, R.id.color2_chooser);
        click(dialog, R.id.close_btn);
        // Close keeps the previously confirmed theme type 4.
        assertEquals(4, PreferenceHelper.getInt("keybaord_theme_type", -1));
    }

    @Test
    public void restoreDialogWritesDefaultsOnlyOnConfirm() {
        PreferenceHelper.setBoolean("is_virbaration_on", false);
        PreferenceHelper.setInt("keybaord_theme_type", 3);
        PreferenceHelper.setInt("keybaord_voice_type", 2);
        PreferenceHelper.setInt("keybaord_volume", 10);
        SettingsActivity activity = openSettings();
        click(openDialog(activity, R.id.layout_restore), R.id.close_btn);
        assertEquals(3, PreferenceHelper.getInt("keybaord_theme_type", -1));
        // Closing the restore dialog leaves every stored value as it was.
        assertEquals(10, PreferenceHelper.getInt("keybaord_volume", -1));

        click(openDialog(activity, R.id.layout_restore), R.id.confirm_btn);
        assertTrue(PreferenceHelper.getBoolean("is_virbaration_on", false));
        assertEquals(0, PreferenceHelper.getInt("keybaord_theme_type", -1));
        assertEquals(0, PreferenceHelper.getInt("keybaord_voice_type", -1));
        // Confirming restores vibration on, theme and voice 0, and volume 50.
        assertEquals(50, PreferenceHelper.getInt("keybaord_volume", -1));
        // Only after focus returns do the switch, bar and swatch show the restored values.
        activity.onWindowFocusChanged(true);
        assertEquals(R.drawable.switch_btn_open, background(activity, R.id.img_vibration_switch));
        assertEquals(50, volume(activity));
        assertEquals(R.drawable.color_01, background(activity, R.id.back_color_img));
    }
}
