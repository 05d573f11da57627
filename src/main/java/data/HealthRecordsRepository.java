/*
 * Collects every record of one type in a time window by reading pages from the client until a page
 * has no page token. readRecords is a suspend state machine. Before each page read it saves its
 * arguments and the growing list in a SyncContinuation. When the client suspends and later
 * resumes, the call restarts from those saved values in state 1.
 */
package data;

import app.health.setup.SyncContinuation;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import health.HealthClient;
import health.RecordPage;
import reflect.ClassRef;

/**
 * Reads records of one type from Health Connect, following the page tokens to the last page.
 */
public final class HealthRecordsRepository {
    public final HealthClient client;

    public HealthRecordsRepository(HealthClient client) {
        this.client = client;
    }

    public final Object readRecords(ClassRef recordType, Instant startTime, Instant endTime, Continuation completion) {
        SyncContinuation continuation;
        // A SyncContinuation with the sign bit of state set is this call's own continuation being
        // resumed, so the bit is cleared and its saved fields reused. Otherwise a fresh one wraps
        // the caller's completion.
        if (completion instanceof SyncContinuation && (((SyncContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            continuation = (SyncContinuation) completion;
            continuation.state -= Integer.MIN_VALUE;
        } else {
            continuation = new SyncContinuation(this, (ContinuationImpl) completion);
        }
        Object result = continuation.result;
        List records;
        switch (continuation.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                records = new ArrayList();
                // A null result makes the loop issue the first read with no page token.
                result = null;
                break;
            case 1:
                // Resumed with a page: the arguments come back from the continuation.
                ResultKt.throwOnFailure(result);
                startTime = continuation.startTime;
                endTime = continuation.endTime;
                recordType = continuation.recordType;
                records = continuation.records;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (true) {
            // result is the page just read, or null before the first one.
            String pageToken = null;
            if (result != null) {
                RecordPage page = (RecordPage) result;
                records.addAll(page.records);
                // A null token marks the last page. With two pages, the first carrying a token and
                // the second without one, records ends holding both pages' records in order.
                if (page.pageToken == null) {
                    return records;
                }
                pageToken = page.pageToken;
            }
            continuation.startTime = startTime;
            continuation.endTime = endTime;
            continuation.recordType = recordType;
            continuation.records = records;
            // Saved before every read, because a suspended read resumes a new call of this method
            // that has only the continuation to go on.
            continuation.state = 1;
            result = client.readRecords(recordType, startTime, endTime, pageToken, continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
    }
}
