package app.health.setup;

import runtime.StateSlot;
import runtime.StateHolder;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the state of countGranted across a suspension; label and result tell it where to resume.
 */
public final class ResumeContinuation extends ContinuationImpl {
    public StateSlot granted;
    public StateHolder statusMsg;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        // The arguments are null because the resumed call works from the state kept in this
        // continuation.
        return HealthConnectHelper.countGranted(null, null, null, this);
    }

    public ResumeContinuation(Continuation completion) {
        super(completion);
    }
}
