/*
 * Handles the result of a QR scan. When the scanned result carries raw text, it starts a
 * ConnectFlow coroutine in the captured scope and hands it every captured dependency and state
 * holder. The constructor only stores references, and nothing runs until invoke is called with a
 * ScanResult.
 */
package app.health.setup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import runtime.StateHolder;
import runtime.StateSlot;

import android.content.Context;

import health.HealthClient;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import activity.ActivityLauncher;
import scan.ScanResult;

public final class BotConnectCallback implements Function1 {
    public final CoroutineScope scope;
    public final PrefsStore prefs;
    public final Context context;
    public final StateHolder status;
    public final StateHolder busy;
    public final StateHolder connected;
    public final HealthClient client;
    public final StateSlot granted;
    public final StateHolder statusMsg;
    public final StateSlot requiredSize;
    public final ActivityLauncher launcher;

    public BotConnectCallback(CoroutineScope scope, PrefsStore prefs, Context context, StateHolder status, StateHolder busy, StateHolder connected, HealthClient client, StateSlot granted, StateHolder statusMsg, StateSlot requiredSize, ActivityLauncher launcher) {
        this.scope = scope;
        this.prefs = prefs;
        this.context = context;
        this.status = status;
        this.busy = busy;
        this.connected = connected;
        this.client = client;
        this.granted = granted;
        this.statusMsg = statusMsg;
        this.requiredSize = requiredSize;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke(Object result) {
        // Any argument other than a ScanResult fails this cast with a ClassCastException.
        String raw = ((ScanResult) result).raw;
        // A scan without contents is ignored
        if (raw != null) {
            // launch does not wait for the flow to finish, so invoke returns Unit without waiting
            // on the connection work started here.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectFlow(raw, prefs, context, status, busy, connected, scope, client, granted, statusMsg, requiredSize, launcher, null));
        }
        return Unit.INSTANCE;
    }
}
