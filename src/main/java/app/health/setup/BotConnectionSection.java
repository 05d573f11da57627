/*
 * Draws the bot connection card inside a SectionCard scope supplied by the caller: a title, three
 * numbered instructions and a scan button. One ScanCallback per launcher is kept in the composer's
 * slots, so the button receives the same callback object across passes until the launcher changes.
 */
package app.health.setup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import material.TextComposables;
import material.ThemeTokens;
import material.ThemeTokensLocal;

import runtime.StateHolder;
import runtime.UiComposer;
import runtime.SlotMarkers;

import activity.ActivityLauncher;
import layout.SectionCardScope;

public final class BotConnectionSection implements Function3 {
    public final ActivityLauncher launcher;
    public final StateHolder enabledState;

    public BotConnectionSection(ActivityLauncher launcher, StateHolder enabledState) {
        this.launcher = launcher;
        this.enabledState = enabledState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        SectionCardScope cardScope = (SectionCardScope) scopeArg;
        UiComposer composer = (UiComposer) composerArg;
        int changed = (Integer) changedArg;
        Intrinsics.checkNotNullParameter(cardScope, "$this$SectionCard");
        // The content is emitted only when shouldSkip returns true, based on bit 0 of changed and
        // on whether bits 0 and 4 together equal 16; for example, changed = 16 gives the arguments
        // 0 and false. Otherwise skipToGroupEnd keeps the previous output.
        if (composer.shouldSkip(changed & 1, (changed & 0x11) != 16)) {
            TextComposables.show("Подключение к боту", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, ((ThemeTokens)composer.consume(ThemeTokensLocal.LOCAL)).titleStyle, composer, 6, 65534);
            HealthConnectHelper.step(1, "Отправьте боту команду /connect", composer, 54);
            HealthConnectHelper.step(2, "Отсканируйте QR-код из ответа", composer, 54);
            HealthConnectHelper.step(3, "Разрешите доступ к Health Connect", composer, 54);
            // The logic is inverted: the scan button is enabled only while enabledState holds
            // false.
            boolean enabled = !(Boolean) enabledState.getValue();
            ActivityLauncher launcher = this.launcher;
            boolean launcherChanged = composer.changed(launcher);
            // nextSlot yields the cached callback, or EMPTY on the first pass. A new ScanCallback
            // is built and stored in that case, or when the launcher differs from the last pass.
            Object onScan = composer.nextSlot();
            if (launcherChanged || onScan == SlotMarkers.EMPTY) {
                onScan = new ScanCallback(0, launcher);
                composer.updateValue(onScan);
            }
            HealthConnectHelper.actionButton("📷  Сканировать QR", enabled, (Function0)onScan, composer, 6, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
