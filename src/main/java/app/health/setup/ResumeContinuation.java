package app.health.setup;

import runtime.StateSlot;
import runtime.StateHolder;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the state of awaitState across a suspension; label and result tell it where to resume.
 */
public final class ResumeContinuation extends ContinuationImpl {
    public StateSlot flow;
    public StateHolder stateFlow;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call before re-entering the suspend function
        this.label |= 0x80000000;
        // The arguments are null because the resumed call works from the state kept in this
        // continuation.
        return HealthConnectHelper.awaitState(null, null, null, this);
    }

    public ResumeContinuation(Continuation completion) {
        super(completion);
    }
}
