/*
 * Draws the card for pairing with a code copied by hand: a title, a hint, a text field bound to
 * codeState, and a row with a paste button and a connect button. The field writes edits into
 * codeState through a PasteCallback, and the paste button fills it through a ClipboardReader. The
 * connect button runs a PairingCallback built from the code holder plus all the connection, status
 * and permission state. Each callback is cached in the composer's slots and rebuilt only when the
 * values it is keyed on change, and the connect button is live only while not connected and the
 * code is non-blank.
 */
package app.health.setup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import material.ButtonComposables;
import material.ShapeTokens;
import material.ShapeTokensLocal;
import material.InputField;
import material.TextComposables;
import material.ThemeTokens;
import material.ThemeTokensLocal;
import material.ColorTokens;
import material.ColorTokensLocal;

import runtime.SlotMarkers;
import runtime.UiComposer;
import runtime.ComposerState;
import runtime.HashUpdater;
import runtime.LocalKey;
import runtime.NodeUpdater;
import runtime.Sentinel;
import runtime.StateHolder;
import runtime.StateSlot;

import layout.SpacedArrangement;
import layout.RowComposables;
import layout.RowMeasure;
import layout.SectionCardScope;
import layout.SpacerModifiers;

import ui.Alignments;
import ui.ModifierFactory;
import ui.ModifierKeys;
import ui.ModifierValue;

import node.NodeFactory;
import node.NodeFields;
import node.NodeSetter;

import kotlin.jvm.functions.Function2;
import shape.CornerStyle;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import health.HealthClient;
import activity.ActivityLauncher;

import android.content.Context;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.SizeKt;

public final class BotPairingSection implements Function3 {
    public final StateHolder codeState;
    public final Context context;
    public final CoroutineScope scope;
    public final PrefsStore prefs;
    public final HealthClient client;
    public final ActivityLauncher launcher;
    public final StateHolder connectedState;
    public final StateHolder statusState;
    public final StateHolder busyState;
    public final StateSlot granted;
    public final StateHolder statusMsgState;
    public final StateSlot requiredSize;

    public BotPairingSection(StateHolder codeState, StateHolder connectedState, StateHolder statusState, StateHolder busyState, StateHolder statusMsgState, StateSlot granted, StateSlot requiredSize, PrefsStore prefs, Context context, ActivityLauncher launcher, HealthClient client, CoroutineScope scope) {
        this.codeState = codeState;
        this.context = context;
        this.scope = scope;
        this.prefs = prefs;
        this.client = client;
        this.launcher = launcher;
        this.connectedState = connectedState;
        this.statusState = statusState;
        this.busyState = busyState;
        this.granted = granted;
        this.statusMsgState = statusMsgState;
        this.requiredSize = requiredSize;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        SectionCardScope cardScope = (SectionCardScope) scopeArg;
        UiComposer composer = (UiComposer) composerArg;
        int changed = (Integer) changedArg;
        Intrinsics.checkNotNullParameter(cardScope, "$this$SectionCard");
        // This uses the same skip rule as the other cards: content is emitted only when shouldSkip
        // returns true, and otherwise skipToGroupEnd keeps the previous output.
        if (composer.shouldSkip(changed & 1, (changed & 0x11) != 16)) {
            TextComposables.show("Бот открыт на этом телефоне?", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, ((ThemeTokens)composer.consume(ThemeTokensLocal.LOCAL)).titleStyle, composer, 6, 65534);
            TextComposables.show("Скопируйте код под QR-кодом и вставьте сюда.", null, ((ColorTokens)composer.consume(ColorTokensLocal.LOCAL)).secondary, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 131066);
            StateHolder code = codeState;
            String value = (String)code.getValue();
            Object onValueChange = composer.nextSlot();
            Sentinel empty = SlotMarkers.EMPTY;
            // Only the EMPTY check guards this callback, so it is created on the first pass and
            // then reused for as long as the slot lives; it is keyed on nothing.
            if (onValueChange == empty) {
                onValueChange = new PasteCallback(0, code);
                composer.updateValue(onValueChange);
            }
            Function1 onChange = (Function1)onValueChange;
            FillElement fillWidth = SizeKt.FillWholeMaxWidth;
            Function2 codeFieldLabel = HealthConnectHelper.codeFieldLabel;
            LocalKey shapeKey = ShapeTokensLocal.LOCAL;
            // The field shows codeState's current value, reports edits through onChange, fills the
            // full width and takes the theme's shape.
            InputField.show(value, onChange, fillWidth, false, null, codeFieldLabel, null, null, null, 3, 0, ((ShapeTokens)composer.consume(shapeKey)).shape, null, composer, 12583344);
            // Row holding the paste and connect buttons
            RowMeasure measure = RowComposables.measure(new SpacedArrangement(10), Alignments.CENTER, composer, 6);
            int keyHash = composer.compoundKeyHash;
            ComposerState localState = composer.currentScope();
            ModifierValue modifier = ModifierFactory.materialize(composer, ModifierKeys.EMPTY);
            NodeFactory factory = NodeFields.constructor;
            // The row's layout node is created when the composer is inserting and reused
            // otherwise. The measure policy, local state and modifier are then written onto it,
            // and the key hash only when inserting or when the stored hash differs.
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeUpdater.set(composer, NodeFields.measurePolicy, measure);
            NodeUpdater.set(composer, NodeFields.localState, localState);
            NodeSetter hashSetter = NodeFields.keyHash;
            if (composer.inserting || !Intrinsics.areEqual(composer.nextSlot(), keyHash)) {
                HashUpdater.update(keyHash, composer, keyHash, hashSetter);
            }
            NodeUpdater.set(composer, NodeFields.modifier, modifier);
            Context context = this.context;
            boolean contextChanged = composer.changed(context);
            Object onPaste = composer.nextSlot();
            StateHolder codeHolder;
            // The ClipboardReader is kept while the context is unchanged and a slot exists. Either
            // way codeHolder ends up as codeState, which the enabled check and the connect
            // callback below both read.
            if (!contextChanged && onPaste != empty) {
                codeHolder = code;
            } else {
                onPaste = new ClipboardReader(context, (codeHolder = code));
                composer.updateValue(onPaste);
            }
            Function0 onPasteClick = (Function0)onPaste;
            ModifierValue fillModifier = SpacerModifiers.fill();
            float buttonHeight = 48;
            // buttonHeight is reused for the connect button so the two buttons in the row match in
            // height.
            ButtonComposables.outlined(onPasteClick, SizeKt.height(fillModifier, buttonHeight), false, ((ShapeTokens)composer.consume(shapeKey)).shape, null, null, null, HealthConnectHelper.pasteLabel, composer, 805306368);
            StateHolder connected = this.connectedState;
            // For example, connected false and code "AB12" gives true. Code "   " is blank, so the
            // button stays disabled, as it also does whenever connected is true.
            boolean canConnect = !(Boolean)connected.getValue() && !StringsKt.isBlank((String)codeHolder.getValue());
            ModifierValue connectModifier = SizeKt.height(SpacerModifiers.fill(), buttonHeight);
            CornerStyle shape = ((ShapeTokens)composer.consume(shapeKey)).shape;
            CoroutineScope scope = this.scope;
            boolean scopeChanged = composer.changed(scope);
            PrefsStore prefs = this.prefs;
            // The single | rather than || keeps every changed call running on each pass, so the
            // sequence of composer calls does not depend on which key changed.
            boolean prefsChanged = scopeChanged | composer.changed(prefs) | composer.changed(context);
            HealthClient client = this.client;
            boolean clientChanged = prefsChanged | composer.changed(client);
            ActivityLauncher launcher = this.launcher;
            boolean anyChanged = clientChanged | composer.changed(launcher);
            Object onConnect = composer.nextSlot();
            if (anyChanged || onConnect == empty) {
                // The callback is rebuilt only when scope, prefs, context, client or
                // launcher change. The state holders it captures are read when it runs.
                PairingCallback callback = new PairingCallback(codeHolder, statusState, connected, busyState, statusMsgState, granted, requiredSize, prefs, context, launcher, client, scope);
                composer.updateValue(callback);
                onConnect = callback;
            }
            ButtonComposables.filled((Function0)onConnect, connectModifier, canConnect, shape, null, null, null, null, HealthConnectHelper.connectLabel, composer, 805306368, 496);
            // Pairs with startNode above and closes the row before the card's content ends.
            composer.endReplaceableGroup(true);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
