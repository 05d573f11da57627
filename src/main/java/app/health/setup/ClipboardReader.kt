/*
 * Paste action, callable as a no-argument function, that copies the text of the clipboard's first
 * item into clipboardText.
 */
package app.health.setup

import runtime.StateHolder
import android.content.ClipboardManager
import android.content.Context

internal class ClipboardReader(
    val context: Context,
    val clipboardText: StateHolder<String>,
) : () -> Unit {

    // Кнопка «Вставить»: берёт текст первого элемента буфера обмена.
    override fun invoke() {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val item = cm.primaryClip?.getItemAt(0)
        // A missing clip or item gives an empty string, never null.
        clipboardText.value =
            (item?.coerceToText(context)?.toString() ?: "")
    }
}
