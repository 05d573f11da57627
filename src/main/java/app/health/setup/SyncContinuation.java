/*
 * Holds state for a suspended readRecords call: the fields keep values across suspension, and
 * invokeSuspend stores the result, flags state, and re-enters readRecords.
 */
package app.health.setup;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import data.HealthRecordsRepository;
import reflect.ClassRef;

import java.time.Instant;
import java.util.List;

public final class SyncContinuation extends ContinuationImpl {
  public Instant startTime;
  public Instant endTime;
  public ClassRef recordType;
  public List records;
  public Object result;
  public int state;
  public final HealthRecordsRepository source;
  
  public SyncContinuation(HealthRecordsRepository source, ContinuationImpl completion) {
    super(completion);
    this.source = source;
  }
  
  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Sets only the sign bit, leaving lower state bits unchanged.
    this.state |= Integer.MIN_VALUE;
    return this.source.readRecords(null, null, null, this);
  }
}
