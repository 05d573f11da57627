/*
 * Shared pieces of the setup screen and of the sync plumbing. The composable helpers emit text, a
 * full-width button and a card node into the caller's UiComposer. enqueue schedules the background
 * job under SYNC_JOB_ID, which SetupScreen's disconnect also cancels. countGranted is a suspend
 * state machine that asks the client for its granted permissions and writes the count and a status
 * line into screen state.
 */
package app.health.setup;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.foundation.layout.SizeKt;
import com.pmtb.health.SyncWorker;
import layout.SectionCardScope;
import material.ButtonComposables;
import material.TextComposables;
import node.NodeFields;
import health.HealthClient;
import runtime.StateHolder;
import runtime.StateSlot;
import runtime.UiComposer;

/**
 * The screen's shared pieces: button labels, steps, the action button and the section card; the
 * hourly sync job; and the granted count.
 */
public final class HealthConnectHelper {
    /**
     * One id for the sync job: enqueue schedules under it, the disconnect action cancels it and
     * the device console looks it up, so all three must agree.
     */
    public static final int SYNC_JOB_ID = 1;
    public static final Function2 codeFieldLabel = new ActionRenderer(2, (byte) 0);
    public static final ButtonLabelContent pasteLabel = new ButtonLabelContent(0);
    public static final ButtonLabelContent connectLabel = new ButtonLabelContent(1);
    public static final ButtonLabelContent grantLabel = new ButtonLabelContent(2);
    public static final ButtonLabelContent settingsLabel = new ButtonLabelContent(3);

    /**
     * Prefixes the number and a dot, so step(2, "Grant access") shows "2. Grant access".
     */
    public static final void step(int number, String text, UiComposer composer, int changed) {
        TextComposables.show(number + ". " + text, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070);
    }

    /**
     * A full-width button labelled text.
     */
    public static final void actionButton(String text, boolean enabled, Function0 onClick, UiComposer composer, int changed, int defaults) {
        // The button's content slot shows text with the composer handed to the slot, not with the
        // outer one.
        Function3 label = (scope, labelComposer, flags) -> {
            TextComposables.show(text, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, (UiComposer) labelComposer, 0, 131070);
            return Unit.INSTANCE;
        };
        ButtonComposables.filled(onClick, SizeKt.height(SizeKt.FillWholeMaxWidth, 48), enabled, null, null, null, null, null, label, composer, changed, 496);
    }

    /**
     * A card of the screen: a node that holds what the section composes.
     */
    public static final void sectionCard(Function3 section, UiComposer composer, int changed) {
        // A node is opened, then created on the first pass or reused afterwards, before the
        // section composes its children. endReplaceableGroup(true) closes it afterwards, so the
        // section's content lands inside this card.
        composer.startNode();
        if (composer.inserting) {
            composer.createNode(NodeFields.constructor);
        } else {
            composer.useNode();
        }
        section.invoke(SectionCardScope.INSTANCE, composer, 0);
        composer.endReplaceableGroup(true);
    }

    /**
     * Schedules SyncWorker hourly; the job id is the same each time, so this replaces the last one.
     */
    public static final void enqueue(Context context) {
        // NETWORK_TYPE_ANY makes the job wait until some network is connected, since each run
        // uploads to the server.
        JobInfo job = new JobInfo.Builder(SYNC_JOB_ID, new ComponentName(context, SyncWorker.class))
                .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }

    /**
     * Sets granted to how many of ALL_PERMISSIONS the client has granted, and
     * statusMsg to a line that says so.
     */
    public static final Object countGranted(HealthClient client, StateSlot granted, StateHolder statusMsg, Continuation completion) {
        ResumeContinuation continuation;
        // A ResumeContinuation whose label has the sign bit set is this function's own
        // continuation coming back after a suspension, so the bit is cleared and its saved state
        // reused. Any other completion belongs to the caller and gets wrapped in a fresh
        // ResumeContinuation.
        if (completion instanceof ResumeContinuation && (((ResumeContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (ResumeContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new ResumeContinuation(completion);
        }
        Object result = continuation.result;
        switch (continuation.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Kept across the suspension, as the resumed call gets no arguments.
                continuation.granted = granted;
                continuation.statusMsg = statusMsg;
                continuation.label = 1;
                // label is already 1, so a resumption continues in case 1 with the set of granted
                // permissions as its result.
                result = client.getGrantedPermissions(continuation);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                granted = continuation.granted;
                statusMsg = continuation.statusMsg;
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Only permissions in ALL_PERMISSIONS are counted, and any others the client reports are
        // ignored. With four of the six granted, granted.count becomes 4 and the line ends in "4
        // из 6".
        Set permissions = (Set) result;
        int count = 0;
        for (String permission : SetupActionsKt.ALL_PERMISSIONS) {
            if (permissions.contains(permission)) {
                count++;
            }
        }
        granted.count = count;
        statusMsg.setValue("Разрешения Health Connect: " + count + " из " + SetupActionsKt.ALL_PERMISSIONS.size());
        return Unit.INSTANCE;
    }
}
