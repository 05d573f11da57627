/*
 * The single activity: it shows the setup screen and relays activity results to the launchers.
 */
package com.pmtb.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import activity.ActivityLauncher;
import app.health.setup.ActionRenderer;
import runtime.UiComposer;

/**
 * The app's one screen: pairing with the bot, Health Connect access and sync.
 */
public final class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiComposer.setContent(this, new ActionRenderer(1, (byte) 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to ActivityLauncher.dispatch, which is how the permission and
        // scan launchers receive their answers.
        ActivityLauncher.dispatch(requestCode, resultCode, data);
    }
}
