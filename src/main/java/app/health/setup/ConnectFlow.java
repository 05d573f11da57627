/*
 * A suspend lambda object that runs connectFlow with its twelve captured arguments. The instance a
 * caller builds only holds the arguments. create copies them into a fresh instance bound to a
 * completion, and invoke makes such a copy and starts it, so each run has its own label.
 * invokeSuspend is a two-state machine: label 0 calls connectFlow, and label 1 is the resume after
 * connectFlow suspended.
 */
package app.health.setup;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import activity.ActivityLauncher;
import kotlinx.coroutines.CoroutineScope;
import health.HealthClient;
import runtime.StateHolder;
import runtime.StateSlot;
import tasks.SuspendTask;

/**
 * Coroutine task that runs connectFlow for one code; it finishes when connectFlow returns.
 */
public final class ConnectFlow extends SuspendTask implements Function2 {
    public final String codeText;
    public final PrefsStore prefs;
    public final Context context;
    public final StateHolder status;
    public final StateHolder busy;
    public final StateHolder connected;
    public final CoroutineScope scope;
    public final HealthClient client;
    public final StateSlot granted;
    public final StateHolder statusMsg;
    public final StateSlot requiredSize;
    public final ActivityLauncher launcher;
    /**
     * Step of the state machine: 0 before connectFlow is called, 1 once it has been; any other
     * value means the coroutine was resumed without being started.
     */
    public int label;

    public ConnectFlow(String codeText, PrefsStore prefs, Context context, StateHolder status, StateHolder busy, StateHolder connected, CoroutineScope scope, HealthClient client, StateSlot granted, StateHolder statusMsg, StateSlot requiredSize, ActivityLauncher launcher, Continuation completion) {
        super(2, completion);
        this.codeText = codeText;
        this.prefs = prefs;
        this.context = context;
        this.status = status;
        this.busy = busy;
        this.connected = connected;
        this.scope = scope;
        this.client = client;
        this.granted = granted;
        this.statusMsg = statusMsg;
        this.requiredSize = requiredSize;
        this.launcher = launcher;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new ConnectFlow(codeText, prefs, context, status, busy, connected, scope, client, granted, statusMsg, requiredSize, launcher, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ConnectFlow) create((Continuation) completion, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before the call, so that if connectFlow suspends and later resumes this
                // object, it lands in case 1 rather than calling connectFlow a second time.
                label = 1;
                Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                if (ConnectFlowKt.connectFlow(codeText, prefs, context, status, busy, connected, scope, client, granted, statusMsg, requiredSize, launcher, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // connectFlow's result carries nothing needed here; only a failure is rethrown to
                // the caller.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
