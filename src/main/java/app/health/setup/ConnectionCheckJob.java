/*
 * A coroutine body that, when run, schedules background sync through HealthConnectHelper.enqueue
 * if the stored preferences hold both a server and a token. create copies the captured prefs and
 * context into a fresh instance bound to the given continuation. invoke runs that instance's body
 * at once and returns Unit.
 */
package app.health.setup;

import android.content.Context;
import android.content.SharedPreferences;

import tasks.SuspendTask;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ConnectionCheckJob extends SuspendTask implements Function2 {
    public final PrefsStore prefs;
    public final Context context;

    public ConnectionCheckJob(PrefsStore prefs, Context context, Continuation completion) {
        super(2, completion);
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new ConnectionCheckJob(prefs, context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ConnectionCheckJob job = (ConnectionCheckJob)create((Continuation)completion, scope);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, so the preference check below
        // never runs in that case.
        ResultKt.throwOnFailure(result);
        SharedPreferences preferences = prefs.preferences;
        // Background sync is only scheduled once both server and token are stored
        if (preferences.getString("server", null) != null && preferences.getString("token", null) != null) {
            HealthConnectHelper.enqueue(context);
        }
        return Unit.INSTANCE;
    }
}
