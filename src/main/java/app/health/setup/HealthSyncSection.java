/*
 * Draws the sync card: a row whose weighted column shows a title and the last sync time, followed
 * by a sync button and, while a sync is running, a progress bar. The button's label and enabled
 * state come from syncingState and the enabled flag. Pressing it runs an ActionCallback that
 * captures the scope, prefs and context plus the syncing, status, connected and last-sync holders.
 * That callback is cached in a composer slot and rebuilt only when scope, context or prefs change,
 * so it keeps the holders from the pass that built it.
 */
package app.health.setup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import material.ColorTokens;
import material.ColorTokensLocal;
import material.ProgressIndicator;
import material.TextComposables;
import material.ThemeTokens;
import material.ThemeTokensLocal;

import runtime.SlotMarkers;
import runtime.UiComposer;
import runtime.ComposerState;
import runtime.HashUpdater;
import runtime.LocalKey;
import runtime.NodeUpdater;
import runtime.StateHolder;

import layout.Arrangements;
import layout.RowComposables;
import layout.RowMeasure;
import layout.ColumnComposables;
import layout.ColumnMeasure;
import layout.SectionCardScope;

import ui.Alignments;
import ui.ModifierFactory;
import ui.ModifierKeys;
import ui.ModifierValue;
import ui.RowAlignment;

import node.NodeFactory;
import node.NodeFields;
import node.NodeSetter;

import modifier.ModifierExt;
import shape.Palette;
import text.TextStyle;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.SizeKt;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class HealthSyncSection implements Function3 {
    public final boolean enabled;
    public final CoroutineScope scope;
    public final Context context;
    public final PrefsStore prefs;
    public final StateHolder lastSyncState;
    public final StateHolder syncingState;
    public final StateHolder syncStatusState;
    public final StateHolder connectedState;

    public HealthSyncSection(boolean enabled, CoroutineScope scope, Context context, PrefsStore prefs, StateHolder lastSyncState, StateHolder syncingState, StateHolder syncStatusState, StateHolder connectedState) {
        this.enabled = enabled;
        this.scope = scope;
        this.context = context;
        this.prefs = prefs;
        this.lastSyncState = lastSyncState;
        this.syncingState = syncingState;
        this.syncStatusState = syncStatusState;
        this.connectedState = connectedState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        SectionCardScope cardScope = (SectionCardScope) scopeArg;
        UiComposer composer = (UiComposer) composerArg;
        int changed = (Integer) changedArg;
        Intrinsics.checkNotNullParameter(cardScope, "$this$SectionCard");
        // Content is emitted only when shouldSkip returns true; otherwise skipToGroupEnd keeps the
        // previous output.
        if (composer.shouldSkip(changed & 1, (changed & 0x11) != 16)) {
            RowAlignment alignment = Alignments.TOP;
            // The outer row starts its children at the start edge and aligns them to the top; it
            // holds only the weighted column.
            RowMeasure outerMeasure = RowComposables.measure(Arrangements.START, alignment, composer, 48);
            int keyHash = composer.compoundKeyHash;
            ComposerState localState = composer.currentScope();
            ModifierValue modifier = ModifierFactory.materialize(composer, ModifierKeys.EMPTY);
            NodeFactory factory = NodeFields.constructor;
            composer.startNode();
            // The outer row node is created when inserting and reused otherwise. Its measure
            // policy, local state and modifier are written on each pass, and its key hash only
            // when inserting or when the stored hash differs.
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter measureSetter = NodeFields.measurePolicy;
            NodeUpdater.set(composer, measureSetter, outerMeasure);
            NodeSetter localStateSetter = NodeFields.localState;
            NodeUpdater.set(composer, localStateSetter, localState);
            NodeSetter hashSetter = NodeFields.keyHash;
            if (composer.inserting || !Intrinsics.areEqual(composer.nextSlot(), keyHash)) {
                HashUpdater.update(keyHash, composer, keyHash, hashSetter);
            }
            NodeSetter modifierSetter = NodeFields.modifier;
            NodeUpdater.set(composer, modifierSetter, modifier);
            // Weighted block with the sync title and the last sync time
            LayoutWeightElement element = new LayoutWeightElement(1.0F, true);
            ColumnMeasure innerMeasure = ColumnComposables.measure(Arrangements.TOP, composer, 0);
            int innerKeyHash = composer.compoundKeyHash;
            ComposerState innerLocalState = composer.currentScope();
            ModifierValue innerModifier = ModifierFactory.materialize(composer, element);
            // The inner column reuses the node factory and the setters fetched for the outer row.
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, measureSetter, innerMeasure);
            NodeUpdater.set(composer, localStateSetter, innerLocalState);
            if (composer.inserting || !Intrinsics.areEqual(composer.nextSlot(), innerKeyHash)) {
                HashUpdater.update(innerKeyHash, composer, innerKeyHash, hashSetter);
            }
            NodeUpdater.set(composer, modifierSetter, innerModifier);
            LocalKey typographyKey = ThemeTokensLocal.LOCAL;
            TextComposables.show("Синхронизация", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, ((ThemeTokens)composer.consume(typographyKey)).titleStyle, composer, 6, 65534);
            StateHolder lastSync = this.lastSyncState;
            Instant value = (Instant)lastSync.getValue();
            String lastSyncText;
            // A null Instant falls back to the not-yet text. Otherwise the time is formatted in
            // the device's zone: an Instant at 14:07 local time on 5 March gives 05.03 14:07, and
            // statusText places that value between the fixed prefix and suffix.
            if (value == null || (lastSyncText = DateTimeFormatter.ofPattern("dd.MM HH:mm").withZone(ZoneId.systemDefault()).format(value)) == null) {
                lastSyncText = "ещё не было";
            }
            String statusText = "Последняя: " + lastSyncText + " · авто раз в час";
            TextStyle statusStyle = ((ThemeTokens)composer.consume(typographyKey)).smallBodyStyle;
            TextComposables.show(statusText, null, ((ColorTokens)composer.consume(ColorTokensLocal.LOCAL)).secondary, 0L, null, 0L, 0L, 0, false, 0, 0, statusStyle, composer, 0, 65530);
            // The two group ends close the column and then the row, in reverse order of their
            // startNode calls.
            composer.endReplaceableGroup(true);
            composer.endReplaceableGroup(true);
            StateHolder syncing = this.syncingState;
            // syncingState is read three times in this pass: for the label, for the enabled check
            // and for the progress bar.
            String buttonText = ((Boolean)syncing.getValue()).booleanValue() ? "Синхронизация…" : "🔄  Синхронизировать сейчас";
            // For example, syncing false and enabled true gives an enabled button, while a running
            // sync disables it regardless of enabled.
            boolean buttonEnabled = !(Boolean)syncing.getValue() && enabled;
            CoroutineScope scope = this.scope;
            boolean scopeChanged = composer.changed(scope);
            Context context = this.context;
            boolean contextChanged = scopeChanged | composer.changed(context);
            PrefsStore prefs = this.prefs;
            // The single | keeps all three changed calls running on each pass.
            boolean anyChanged = contextChanged | composer.changed(prefs);
            Object onSync = composer.nextSlot();
            if (anyChanged || onSync == SlotMarkers.EMPTY) {
                onSync = new ActionCallback(scope, prefs, syncing, context, syncStatusState, connectedState, lastSync);
                composer.updateValue(onSync);
            }
            HealthConnectHelper.actionButton(buttonText, buttonEnabled, (Function0)onSync, composer, 0, 0);
            // Each branch opens a group with its own key, and both close at the shared end call.
            // This keeps the progress bar's output apart from the empty branch when syncing flips.
            if ((Boolean)syncing.getValue()) {
                composer.startReplaceableGroup(-1843722321);
                ProgressIndicator.show(ModifierExt.background(SizeKt.FillWholeMaxWidth, Palette.PRIMARY_CONTAINER), 0L, 0L, 0, 0.0F, composer, 0);
            } else {
                composer.startReplaceableGroup(-1333070347);
            }
            composer.endReplaceableGroup(false);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
