/*
 * Robolectric tests of the setup screen MainActivity and of the input method checks it relies on.
 * Each test first sets what the system reports through setIme, builds the activity, clicks the two
 * step rows, and advances the main looper clock to run delayed polls. It then checks which step
 * marks are visible, which intents were started, how many times the picker was shown and whether
 * the activity is finishing. Picker calls go to the custom shadow's static counter, which setUp
 * zeroes together with the shadow's input method state before every test.
 */
package com.drabeto.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.drabeto.ime.utils.ImeContext;
import com.drabeto.ime.utils.UncachedInputMethodManagerUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.PickerCountingShadow.class)
public class MainActivityTest {
    /**
     * Its package has to match the package of the app under test, or the enabled lookup never
     * finds it; OTHER_IME stands for a keyboard from a different package.
     */
    static final InputMethodInfo THIS_IME =
            new InputMethodInfo("com.drabeto.ime", "com.drabeto.ime.Keyboard", "Keyboard", null);
    static final InputMethodInfo OTHER_IME =
            new InputMethodInfo("com.example.other", "com.example.other.Keyboard", "Other", null);

    /** Counts the picker calls, which the stock shadow does not record. */
    @Implements(InputMethodManager.class)
    public static class PickerCountingShadow extends ShadowInputMethodManager {
        /**
         * Static because the shadow instance is created by Robolectric, so tests read and reset
         * the count through the class.
         */
        static int pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            // Replaces the system picker, so a click on step two leaves only this count behind.
            pickerShown++;
        }
    }

    /** Sets what the phone's system reports: this input method enabled, and made the default. */
    static void setIme(boolean enabled, boolean current) {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When enabled, THIS_IME comes second, so the package search has to get past a foreign
        // entry to find it.
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Arrays.asList(OTHER_IME, THIS_IME) : Collections.singletonList(OTHER_IME));
        // With current false the default names OTHER_IME, so the default is never empty; current
        // without enabled still reads as not current, because the id is only compared when this
        // package is enabled.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (current ? THIS_IME : OTHER_IME).getId());
    }

    @Before
    public void setUp() {
        // The counter outlives each test, so without this reset counts would add up across tests.
        PickerCountingShadow.pickerShown = 0;
        // Every test starts from a keyboard that is neither enabled nor the default.
        setIme(false, false);
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // idleFor moves the fake clock forward and runs every task posted to the main looper that
        // falls due in that time, which is how the polling runnables get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launchShowsBothStepsWithoutMarks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        // The application object itself must have been stored in ImeContext by the time the first
        // activity is set up.
        assertSame(app, ImeContext.getAppContext());
        assertEquals(View.VISIBLE, visibility(activity, R.id.step1_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.step2_layout));
        assertEquals(View.GONE, visibility(activity, R.id.img_step1_done));
        assertEquals(View.GONE, visibility(activity, R.id.img_step2_done));
        // With nothing enabled, launch starts no other screen.
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void stepOneOpensImeSettingsAndPollsUntilEnabled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.step1_layout).performClick();

        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());
        // The settings screen is opened without history, so it does not stay in the back stack.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        // A full second of polling while still disabled must start nothing.
        idle(1000);
        assertNull(nextStarted(activity));

        setIme(true, false);
        // After enabling, 200 ms of clock time is enough for a poll to notice and relaunch the
        // setup screen.
        idle(200);
        Intent restart = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking checks that both flags are set while letting any other flags through.
        assertEquals(flags, restart.getFlags() & flags);
    }

    @Test
    public void stepOneWithoutImeSettingsScreenReturns() throws Exception {
        // With activity checks on, starting an intent that no activity resolves throws, which
        // simulates a device without an input method settings screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View step1 = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.step1_layout);
        // Clicked off the test's thread so that a click that never returns fails the test.
        FutureTask<Boolean> click = new FutureTask<>(step1::performClick);
        Thread clicker = new Thread(click);
        // A daemon thread cannot keep the test JVM alive if the click hangs.
        clicker.setDaemon(true);
        clicker.start();
        // get throws TimeoutException after ten seconds, failing the test; true means the click
        // was handled.
        assertTrue(click.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void stepOneDoesNothingWhenEnabledAndPollStopsOnResume() {
        setIme(true, false);
        MainActivity enabled = Robolectric.buildActivity(MainActivity.class).setup().get();
        enabled.findViewById(R.id.step1_layout).performClick();
        // Once enabled, step one no longer opens the settings screen.
        assertNull(nextStarted(enabled));

        setIme(false, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.step1_layout).performClick();
        // Consumes the settings intent so the later check sees only a relaunch.
        nextStarted(controller.get());
        // Pausing and resuming has to cancel the poll: enabling afterwards and idling a second
        // must not relaunch the screen.
        controller.pause().resume();
        setIme(true, false);
        idle(1000);
        assertNull(nextStarted(controller.get()));
    }

    @Test
    public void stepTwoShowsPickerOnlyWhenEnabledAndNotCurrent() {
        MainActivity disabled = Robolectric.buildActivity(MainActivity.class).setup().get();
        disabled.findViewById(R.id.step2_layout).performClick();
        // While disabled, step two does not show the picker.
        assertEquals(0, PickerCountingShadow.pickerShown);

        setIme(true, false);
        MainActivity enabled = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Enabled but not default: step one is marked done, step two is not.
        assertEquals(View.VISIBLE, visibility(enabled, R.id.img_step1_done));
        assertEquals(View.GONE, visibility(enabled, R.id.img_step2_done));
        enabled.findViewById(R.id.step2_layout).performClick();
        assertEquals(1, PickerCountingShadow.pickerShown);
    }

    @Test
    public void enabledAndCurrentMovesOnToSettings() {
        setIme(true, true);
        MainActivity atStart = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(atStart, R.id.img_step1_done));
        assertEquals(View.VISIBLE, visibility(atStart, R.id.img_step2_done));
        assertEquals(SettingsActivity.class.getName(), nextStarted(atStart).getComponent().getClassName());
        // Enabled and default at launch: both marks show, settings start, and this screen
        // finishes.
        assertTrue(atStart.isFinishing());

        setIme(true, false);
        MainActivity picking = Robolectric.buildActivity(MainActivity.class).setup().get();
        picking.findViewById(R.id.step2_layout).performClick();
        setIme(true, true);
        // Focus coming back after the picker closes is what makes the screen check the default
        // again and move on.
        picking.onWindowFocusChanged(true);
        assertEquals(SettingsActivity.class.getName(), nextStarted(picking).getComponent().getClassName());
        assertTrue(picking.isFinishing());
    }

    @Test
    public void imeRulesLookAtThisPackageAndTheDefault() {
        Context app = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With only OTHER_IME enabled, neither check passes.
        assertFalse(UncachedInputMethodManagerUtils.isThisImeEnabled(app, imm));
        assertFalse(UncachedInputMethodManagerUtils.isThisImeCurrent(app, imm));

        setIme(true, false);
        assertTrue(UncachedInputMethodManagerUtils.isThisImeEnabled(app, imm));
        // Enabled alone is not enough to count as current.
        assertFalse(UncachedInputMethodManagerUtils.isThisImeCurrent(app, imm));

        setIme(true, true);
        assertTrue(UncachedInputMethodManagerUtils.isThisImeCurrent(app, imm));
    }
}
