/*
 * Runs a two-step setup screen for this input method: step 1 sends the user to the system input
 * method settings to enable it, and step 2 opens the system picker to make it the current one.
 * updateStatus runs on creation and each time the window regains focus, showing a done mark per
 * step and moving on to SettingsActivity once both hold. After step 1 opens the settings screen, a
 * Handler task polls every 200 ms and relaunches this activity once the input method is enabled.
 * onResume and onDestroy stop that polling.
 */
package com.drabeto.ime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabeto.ime.utils.L;
import com.drabeto.ime.utils.UncachedInputMethodManagerUtils;

public class MainActivity extends Activity {
    private InputMethodManager mImm;
    private ImageView mStep1FinishImg;
    private ImageView mStep2FinishImg;
    private RelativeLayout mStep1Layout;
    private RelativeLayout mStep2Layout;
    /**
     * Handler and task that poll, on the thread that ran onCreate, whether this input method is
     * enabled yet; the task reposts itself until it is.
     */
    private Handler mEnableCheckHandler;
    private Runnable mEnableCheckTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_activity);
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mStep1Layout = findViewById(R.id.step1_layout);
        mStep2Layout = findViewById(R.id.step2_layout);
        mStep1FinishImg = findViewById(R.id.img_step1_done);
        mStep2FinishImg = findViewById(R.id.img_step2_done);

        mStep1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEnable();
            }
        });
        mStep2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickActivate();
            }
        });

        mEnableCheckHandler = new Handler();
        mEnableCheckTask = new Runnable() {
            @Override
            public void run() {
                // Each pass queries the enabled state again; once it is true, restartSelf brings
                // the user back to this screen.
                if (UncachedInputMethodManagerUtils.isThisImeEnabled(MainActivity.this, mImm)) {
                    restartSelf();
                } else {
                    // Not enabled yet, so check again in 200 ms; this repeats until the state
                    // changes or stopEnableCheck removes the task.
                    mEnableCheckHandler.postDelayed(mEnableCheckTask, 200 /* ms */);
                }
            }
        };
        // Sets the done marks at once; onWindowFocusChanged repeats this each time focus returns.
        updateStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued check so the task does not run after the activity is destroyed.
        stopEnableCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Being back on this screen ends polling; the focus change that follows refreshes both
        // marks.
        stopEnableCheck();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when the settings screen or the input method picker closes, so both steps
        // are rechecked here.
        if (hasFocus) {
            L.d("onWindowFocusChanged");
            updateStatus();
        }
    }

    /**
     * Step 2 opens the picker only when step 1 is done and this input method is not yet current;
     * otherwise the tap does nothing.
     */
    private void onClickActivate() {
        if (UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm)) {
            if (!UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm)) {
                mImm.showInputMethodPicker();
            }
        }
    }

    private void startEnableCheck() {
        // Removing first keeps a single copy of the task queued even after repeated taps; a zero
        // delay runs the first check on the next pass of the message loop.
        mEnableCheckHandler.removeCallbacks(mEnableCheckTask);
        mEnableCheckHandler.postDelayed(mEnableCheckTask, 0 /* ms */);
    }

    /**
     * CLEAR_TOP and NEW_TASK relaunch this screen, so the user lands back on it once enabling
     * succeeds.
     */
    void restartSelf() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    private void goEnable() {
        if (UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm)) {
            return;
        }
        // Tries once: without an input method settings screen on the device, the tap does nothing.
        while (true) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                // Polling starts only after the launch succeeded; if startActivity throws, no
                // check is queued.
                startEnableCheck();
                return;
            } catch (ActivityNotFoundException e) {
                return;
            }
        }
    }

    /**
     * Step 1 is skipped when already enabled; otherwise goEnable opens the system settings.
     */
    private void onClickEnable() {
        if (UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm)) {
            return;
        }
        goEnable();
    }

    private void stopEnableCheck() {
        mEnableCheckHandler.removeCallbacks(mEnableCheckTask);
    }

    private void updateStatus() {
        L.d("updateStatus");
        // Both flags are queried on every call, so changes made in the system screens show up on
        // the next focus gain.
        final boolean isThisImeEnabled = UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm);
        final boolean isThisImeCurrent = UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm);
        if (isThisImeEnabled) {
            mStep1FinishImg.setVisibility(View.VISIBLE);
        } else {
            mStep1FinishImg.setVisibility(View.GONE);
        }
        if (isThisImeCurrent) {
            mStep2FinishImg.setVisibility(View.VISIBLE);
        } else {
            mStep2FinishImg.setVisibility(View.GONE);
        }

        if (isThisImeEnabled && isThisImeCurrent) {
            // both 1 and 2 enabled, go next page
            goSettingsActivity();
        }

    }

    /**
     * Finishing this screen after the launch means back from settings does not return to the setup
     * steps.
     */
    private void goSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
