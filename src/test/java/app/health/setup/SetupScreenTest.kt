/*
 * Checks that a fresh console shows every line of the unpaired setup screen, with buttons in
 * brackets and disabled ones marked.
 */
package app.health.setup

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SetupScreenTest {
    @Test
    fun mainActivityShowsTheSetupScreen() {
        val screen = DeviceConsole().start().screen()
        for (line in listOf(
            "Подключение к боту", "1. Отправьте боту команду /connect", "2. Отсканируйте QR-код из ответа",
            "3. Разрешите доступ к Health Connect", "[ 📷  Сканировать QR ]",
            "Бот открыт на этом телефоне?", "Код подключения: []", "[ Вставить ]", "[ Подключить ] (disabled)",
            "Доступ к данным", "[ Выдать разрешения ]", "[ Открыть настройки Health Connect ]",
            "Синхронизация", "Последняя: ещё не было · авто раз в час", "[ 🔄  Синхронизировать сейчас ] (disabled)",
        )) {
            // Each entry must equal a whole screen line, and the missing line is the failure
            // message.
            assertTrue(line, screen.lines().contains(line))
        }
    }
}
