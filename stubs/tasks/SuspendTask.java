// Stand-in for Kotlin's suspend-lambda base (SuspendLambda) in the shape the compiled tasks use:
// create(completion, value) makes the task that runs, which kotlinx.coroutines' launch calls.
package tasks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class SuspendTask extends ContinuationImpl {
    public SuspendTask(int arity, Continuation completion) {
        super(completion);
    }

    public abstract Continuation create(Continuation completion, Object value);

    @Override
    public Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }
}
