/*
 * Stores each change of the code field's text in codeState, which PairingCallback reads when
 * connect is tapped.
 */
package app.health.setup

import runtime.StateHolder

internal class PasteCallback(
    val variant: Int,
    val codeState: StateHolder<String>,
) : (String) -> Unit {

    // Поле кода: хранит введённый текст.
    override fun invoke(text: String) {
        codeState.value = text
    }
}
