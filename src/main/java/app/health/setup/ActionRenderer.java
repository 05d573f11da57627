/*
 * Acts as one of several small two-argument lambdas, chosen by the variant fixed at construction.
 * Variants 0 to 2 are compose bodies: each draws the setup screen, the setup card or a fixed text
 * label, or skips its group when shouldCompose declines. Variant 3 redraws the setup screen with
 * updated flags. Variant 4 is a fold step that builds a comma-separated string of coroutine
 * context elements. Any other variant merges an element into a coroutine context.
 */
package app.health.setup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import material.Texts;
import runtime.ChangedFlags;
import runtime.UiComposer;

public final class ActionRenderer implements Function2 {
  public final int variant;

  // Always selects the variant that renders the screen with updated flags.
  public ActionRenderer(int ignored) {
    this.variant = 3;
  }

  /**
   * The marker byte is never read; it only gives this constructor a different signature from the
   * one-argument form, so the caller's variant is stored as given.
   */
  public ActionRenderer(int variant, byte marker) {
    this.variant = variant;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    switch (this.variant) {
      case 0:
        UiComposer composer = (UiComposer) obj;
        int changed = (Integer) obj2;
        // The second argument is false only when the low two bits of changed equal 2. For example,
        // changed = 2 gives false, while 0, 1 or 3 give true.
        if (composer.shouldCompose(changed & 1, (changed & 3) != 2)) {
          SetupScreenKt.SetupScreen(0, composer);
        } else {
          composer.skipGroup();
        }
        return Unit.INSTANCE;
      case 1:
        UiComposer composer2 = (UiComposer) obj;
        int changed2 = (Integer) obj2;
        if (composer2.shouldCompose(changed2 & 1, (changed2 & 3) != 2)) {
          SetupCard.show(SetupScreenKt.screenContent, composer2, 6);
        } else {
          composer2.skipGroup();
        }
        return Unit.INSTANCE;
      case 2:
        UiComposer composer3 = (UiComposer) obj;
        int changed3 = (Integer) obj2;
        if (composer3.shouldCompose(changed3 & 1, (changed3 & 3) != 2)) {
          Texts.text("Код подключения", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer3, 6, 131070);
        } else {
          composer3.skipGroup();
        }
        return Unit.INSTANCE;
      case 3:
        UiComposer composer4 = (UiComposer) obj;
        // Here obj2 is ignored, and no shouldCompose check is made before drawing.
        SetupScreenKt.SetupScreen(ChangedFlags.update(1), composer4);
        return Unit.INSTANCE;
      case 4:
        String acc = (String) obj;
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(element, "element");
        // For example, acc "" and element E give "E", and acc "A" gives "A, E", so no leading
        // separator appears.
        return acc.length() == 0 ? element.toString() : acc + ", " + element;
      default:
        // Adds the element to the context, keeping the continuation interceptor outermost.
        CoroutineContext acc2 = (CoroutineContext) obj;
        CoroutineContext.Element element2 = (CoroutineContext.Element) obj2;
        CoroutineContext combined = element2;
        Intrinsics.checkNotNullParameter(acc2, "acc");
        Intrinsics.checkNotNullParameter(combined, "element");
        // Removing the element's key first means an existing entry with that key is replaced
        // rather than kept twice.
        CoroutineContext remaining = acc2.minusKey(element2.getKey());
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        // If nothing else remains, the element alone is returned.
        if (remaining != empty) {
            ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
            ContinuationInterceptor interceptor = (ContinuationInterceptor) remaining.get(interceptorKey);
            if (interceptor == null) {
                combined = new CombinedContext(remaining, element2);
            } else {
                CoroutineContext rest = remaining.minusKey(interceptorKey);
                // For example, acc = (Job, Interceptor) and element Name give rest = Job, so the
                // result is ((Job, Name), Interceptor). With acc holding only an interceptor, it
                // is (Name, Interceptor).
                combined = rest == empty ? new CombinedContext(combined, interceptor) : new CombinedContext(new CombinedContext(rest, element2), interceptor);
            }
        }
        return combined;
    }
  }
}
