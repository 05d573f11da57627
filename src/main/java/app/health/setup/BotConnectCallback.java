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

/**
 * Handles a QR scan result by starting the connect flow in the given scope. Each scan with
 * contents launches its own flow, so two quick scans run two flows.
 */
public final class BotConnectCallback implements Function1 {
    public final CoroutineScope scope;
    public final PrefsStore prefs;
    public final Context context;
    public final StateHolder serverState;
    public final StateHolder tokenState;
    public final StateHolder syncState;
    public final HealthClient client;
    public final StateSlot pairingFlow;
    public final StateHolder cameraState;
    public final StateSlot stateFlow;
    public final ActivityLauncher launcher;

    public BotConnectCallback(CoroutineScope scope, PrefsStore prefs, Context context, StateHolder serverState, StateHolder tokenState, StateHolder syncState, HealthClient client, StateSlot pairingFlow, StateHolder cameraState, StateSlot stateFlow, ActivityLauncher launcher) {
        this.scope = scope;
        this.prefs = prefs;
        this.context = context;
        this.serverState = serverState;
        this.tokenState = tokenState;
        this.syncState = syncState;
        this.client = client;
        this.pairingFlow = pairingFlow;
        this.cameraState = cameraState;
        this.stateFlow = stateFlow;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke(Object result) {
        // The argument must be a ScanResult; any other type throws ClassCastException.
        String raw = ((ScanResult) result).raw;
        // A scan without contents is ignored
        if (raw != null) {
            PrefsStore prefs = this.prefs;
            Context context = this.context;
            StateHolder serverState = this.serverState;
            StateHolder tokenState = this.tokenState;
            StateHolder syncState = this.syncState;
            CoroutineScope scope = this.scope;
            HealthClient client = this.client;
            StateSlot pairingFlow = this.pairingFlow;
            StateHolder cameraState = this.cameraState;
            StateSlot stateFlow = this.stateFlow;
            ActivityLauncher launcher = this.launcher;
            // The launch returns at once, so invoke completes before pairing finishes.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectFlow(raw, prefs, context, serverState, tokenState, syncState, scope, client, pairingFlow, cameraState, stateFlow, launcher, null));
        }
        // Always returns Unit, whether or not a flow was started.
        return Unit.INSTANCE;
    }
}
