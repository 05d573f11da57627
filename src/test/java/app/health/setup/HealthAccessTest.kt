/*
 * Checks the Health Connect access card in the text console. It covers what a permission request
 * reports when it grants some, nothing new, or all six data types, and which pages the app opens,
 * read from console.opened.
 */
package app.health.setup

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

private const val SETTINGS = "androidx.health.ACTION_HEALTH_CONNECT_SETTINGS"

@RunWith(RobolectricTestRunner::class)
class HealthAccessTest {
    @Test
    fun accessRequestReportsAllSomeOrNothingNew() {
        val console = DeviceConsole().start()
        console.run("tap Выдать разрешения")
        console.run("allow READ_STEPS READ_WEIGHT")
        // Two of six granted: the count shows in both the result message and the card, and no
        // settings page opens.
        assertTrue(console.screen(), "Выдан доступ к 2 из 6 типов данных" in console.screen())
        assertTrue(console.screen(), "Разрешения Health Connect: 2 из 6" in console.screen())
        assertEquals(emptyList<String>(), console.opened)

        console.run("tap Выдать разрешения")
        // A request that grants nothing new opens Health Connect settings with a hint instead.
        console.run("deny")
        assertTrue(console.screen(), "Включите нужные разрешения на открывшейся странице Health Connect" in console.screen())
        assertEquals(listOf(SETTINGS), console.opened)

        console.run("tap Выдать разрешения")
        console.run("allow")
        assertTrue(console.screen(), "✅ Доступ ко всем данным выдан" in console.screen())
        // A new console also reads 6 of 6, so the count comes from stored grants, not from the
        // first console.
        assertTrue(DeviceConsole().start().screen().contains("Разрешения Health Connect: 6 из 6"))
    }

    @Test
    fun settingsButtonOpensHealthConnectSettings() {
        val console = DeviceConsole().start()
        console.run("tap Открыть настройки Health Connect")
        assertEquals(listOf(SETTINGS), console.opened)
    }
}
