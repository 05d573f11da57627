/*
 * Click handler that opens the Health Connect settings screen through openHealthConnectSettings.
 */
package app.health.setup

import android.content.Context

internal class PermissionCallback(
    val context: Context,
    val variant: Int,
) : () -> Unit {

    // Кнопка «Открыть настройки Health Connect».
    override fun invoke() {
        openHealthConnectSettings(context)
    }
}
