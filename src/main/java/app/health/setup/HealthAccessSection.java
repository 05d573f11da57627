/*
 * Draws the health data access card: a title, a description of the data types read, a full-width
 * outlined access button, and a text button that runs a PermissionCallback. The access button runs
 * an ActionCallback that captures the status message, granted and requiredSize slots together with
 * the context, launcher, health client and scope. Both callbacks are cached in consecutive
 * composer slots and rebuilt only when their keys change.
 */
package app.health.setup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import material.ButtonComposables;
import material.ShapeTokens;
import material.ShapeTokensLocal;
import material.TextComposables;
import material.ThemeTokens;
import material.ThemeTokensLocal;
import material.ColorTokens;
import material.ColorTokensLocal;

import runtime.UiComposer;
import runtime.LocalKey;
import runtime.Sentinel;
import runtime.StateSlot;
import runtime.StateHolder;
import runtime.SlotMarkers;

import layout.SectionCardScope;
import kotlinx.coroutines.CoroutineScope;
import health.HealthClient;
import activity.ActivityLauncher;

import android.content.Context;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.foundation.layout.SizeKt;

public final class HealthAccessSection implements Function3 {
    public final CoroutineScope scope;
    public final HealthClient client;
    public final ActivityLauncher launcher;
    public final Context context;
    public final StateSlot granted;
    public final StateHolder statusMsgState;
    public final StateSlot requiredSize;

    public HealthAccessSection(StateHolder statusMsgState, StateSlot granted, StateSlot requiredSize, Context context, ActivityLauncher launcher, HealthClient client, CoroutineScope scope) {
        this.scope = scope;
        this.client = client;
        this.launcher = launcher;
        this.context = context;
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
        // Content is emitted only when shouldSkip returns true; otherwise skipToGroupEnd keeps the
        // previous output.
        if (composer.shouldSkip(changed & 1, (changed & 0x11) != 16)) {
            // The typography key is read twice, once for the title style and once for the
            // description's body style.
            LocalKey typographyKey = ThemeTokensLocal.LOCAL;
            TextComposables.show("Доступ к данным", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, ((ThemeTokens)composer.consume(typographyKey)).titleStyle, composer, 6, 65534);
            TextComposables.show("Шаги, сон, пульс, калории, вес и тренировки из Garmin, Samsung Health, Xiaomi и других приложений.", null, ((ColorTokens)composer.consume(ColorTokensLocal.LOCAL)).secondary, 0L, null, 0L, 0L, 0, false, 0, 0, ((ThemeTokens)composer.consume(typographyKey)).bodyStyle, composer, 6, 65530);
            CoroutineScope scope = this.scope;
            boolean scopeChanged = composer.changed(scope);
            HealthClient client = this.client;
            boolean clientChanged = scopeChanged | composer.changed(client);
            ActivityLauncher launcher = this.launcher;
            boolean launcherChanged = clientChanged | composer.changed(launcher);
            Context context = this.context;
            // The keys are combined with a single | so that all four changed calls run on every
            // pass, whichever value changed.
            boolean anyChanged = launcherChanged | composer.changed(context);
            // Slots are read in sequence: this one holds the access callback and the later one
            // holds the permission callback. Reordering these blocks would change what each
            // nextSlot call returns.
            Object onAccess = composer.nextSlot();
            Sentinel empty = SlotMarkers.EMPTY;
            // The access callback is rebuilt when any of scope, client, launcher or context
            // changes, or on the first pass.
            if (anyChanged || onAccess == empty) {
                ActionCallback callback = new ActionCallback(statusMsgState, granted, requiredSize, context, launcher, client, scope);
                composer.updateValue(callback);
                onAccess = callback;
            }
            Function0 onAccessClick = (Function0)onAccess;
            FillElement fillWidth = SizeKt.FillWholeMaxWidth;
            ButtonComposables.outlined(onAccessClick, SizeKt.height(fillWidth, 48), false, ((ShapeTokens)composer.consume(ShapeTokensLocal.LOCAL)).shape, null, null, null, HealthConnectHelper.grantLabel, composer, 805306416);
            boolean contextChanged = composer.changed(context);
            Object onPermission = composer.nextSlot();
            // The permission callback depends only on the context, so it is rebuilt only on the
            // first pass or when the context changes.
            if (contextChanged || onPermission == empty) {
                onPermission = new PermissionCallback(context, 0);
                composer.updateValue(onPermission);
            }
            // The text button reuses the full-width modifier but has no fixed height, unlike the
            // access button above.
            ButtonComposables.text((Function0)onPermission, fillWidth, false, null, null, null, HealthConnectHelper.settingsLabel, composer, 805306416, 508);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
