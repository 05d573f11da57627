/*
 * Provides the label content for the setup buttons. The variant picks one fixed Russian label:
 * paste, connect, grant permissions, open Health Connect settings, disconnect device, or "got it".
 * Each call first checks that the button's row scope receiver is not null. It then asks the
 * composer whether to draw, and either emits the text or skips the group.
 */
package app.health.setup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import layout.RowScope;
import material.Texts;
import runtime.UiComposer;

public final class ButtonLabelContent implements Function3 {
  public final int variant;

  /**
   * Variants 0 to 4 select specific labels. Any other value, including negatives, falls to the
   * default label.
   */
  public ButtonLabelContent(int variant) {
    this.variant = variant;
  }

  @Override
  public final Object invoke(Object obj, Object obj2, Object obj3) {
    switch (this.variant) {
      case 0:
        RowScope scope = (RowScope) obj;
        UiComposer composer = (UiComposer) obj2;
        int changed = (Integer) obj3;
        // checkNotNullParameter throws before anything is drawn if the scope is null. The quoted
        // name only labels the error.
        Intrinsics.checkNotNullParameter(scope, "$this$OutlinedButton");
        // The mask 0x11 tests bits 0 and 4. The second argument is false only when bit 4 is set
        // and bit 0 is clear: changed = 16 gives false, while 17 or 0 give true.
        if (composer.shouldCompose(changed & 1, (changed & 0x11) != 16)) {
          Texts.text("Вставить", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 131070);
        } else {
          composer.skipGroup();
        }
        return Unit.INSTANCE;
      case 1:
        RowScope scope2 = (RowScope) obj;
        UiComposer composer2 = (UiComposer) obj2;
        int changed2 = (Integer) obj3;
        Intrinsics.checkNotNullParameter(scope2, "$this$Button");
        if (composer2.shouldCompose(changed2 & 1, (changed2 & 0x11) != 16)) {
          Texts.text("Подключить", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer2, 6, 131070);
        } else {
          composer2.skipGroup();
        }
        return Unit.INSTANCE;
      case 2:
        RowScope scope3 = (RowScope) obj;
        UiComposer composer3 = (UiComposer) obj2;
        int changed3 = (Integer) obj3;
        Intrinsics.checkNotNullParameter(scope3, "$this$OutlinedButton");
        if (composer3.shouldCompose(changed3 & 1, (changed3 & 0x11) != 16)) {
          Texts.text("Выдать разрешения", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer3, 6, 131070);
        } else {
          composer3.skipGroup();
        }
        return Unit.INSTANCE;
      case 3:
        RowScope scope4 = (RowScope) obj;
        UiComposer composer4 = (UiComposer) obj2;
        int changed4 = (Integer) obj3;
        Intrinsics.checkNotNullParameter(scope4, "$this$TextButton");
        if (composer4.shouldCompose(changed4 & 1, (changed4 & 0x11) != 16)) {
          Texts.text("Открыть настройки Health Connect", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer4, 6, 131070);
        } else {
          composer4.skipGroup();
        }
        return Unit.INSTANCE;
      case 4:
        RowScope scope5 = (RowScope) obj;
        UiComposer composer5 = (UiComposer) obj2;
        int changed5 = (Integer) obj3;
        Intrinsics.checkNotNullParameter(scope5, "$this$TextButton");
        if (composer5.shouldCompose(changed5 & 1, (changed5 & 0x11) != 16)) {
          Texts.text("Отключить устройство", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer5, 6, 131070);
        } else {
          composer5.skipGroup();
        }
        return Unit.INSTANCE;
      // Reached for every variant outside 0 to 4, so an unexpected value still shows this label
      // rather than failing.
      default:
        RowScope scope6 = (RowScope) obj;
        UiComposer composer6 = (UiComposer) obj2;
        int changed6 = (Integer) obj3;
        Intrinsics.checkNotNullParameter(scope6, "$this$Button");
        if (composer6.shouldCompose(changed6 & 1, (changed6 & 0x11) != 16)) {
          Texts.text("Понятно", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer6, 6, 131070);
        } else {
          composer6.skipGroup();
        }
        return Unit.INSTANCE;
    }
  }
}
