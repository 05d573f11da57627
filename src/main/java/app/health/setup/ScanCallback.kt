/*
 * Click handler that launches the scanner with null input; the answer arrives later through
 * MainActivity.onActivityResult and ActivityLauncher.dispatch.
 */
package app.health.setup

import activity.ActivityLauncher

internal class ScanCallback(
    val variant: Int,
    val launcher: ActivityLauncher,
) : () -> Unit {

    // Кнопка «Сканировать QR»: открывает сканер, его результат получает BotConnectCallback.
    override fun invoke() {
        launcher.launch(null)
    }
}
