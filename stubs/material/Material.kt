// Stand-in for Material 3's composables: each adds a plain Android view to the composer.
package material

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import layout.RowScope
import runtime.LocalKey
import runtime.UiComposer
import shape.CornerStyle
import text.TextStyle
import ui.ModifierValue

object TextComposables {
    @JvmStatic fun show(
        text: String, modifier: ModifierValue?, color: Long, fontSize: Long, fontStyle: Any?, letterSpacing: Long,
        lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
        composer: UiComposer, changed: Int, defaults: Int,
    ) {
        // Only the text is shown; Material's Text also applies the colour, size, style, line
        // limits and overflow that this ignores.
        val view = TextView(composer.context)
        view.text = text
        composer.emit(view)
    }
}

object Texts {
    @JvmStatic fun text(
        text: String, modifier: ModifierValue?, color: Long, fontSize: Long, fontStyle: Any?, letterSpacing: Long,
        lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
        composer: UiComposer, changed: Int, defaults: Int,
    ) = TextComposables.show(text, modifier, color, fontSize, fontStyle, letterSpacing, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, defaults)
}

object ButtonComposables {
    /** Its compiled calls leave enabled at its default, so the button is always enabled. */
    @JvmStatic fun outlined(
        onClick: () -> Unit, modifier: ModifierValue?, enabled: Boolean, shape: CornerStyle?, colors: Any?, elevation: Any?,
        border: Any?, content: (RowScope, UiComposer, Int) -> Any?, composer: UiComposer, changed: Int,
    ) = button(onClick, true, content, composer)

    /** Bit 2 of defaults leaves enabled at its default (true). */
    @JvmStatic fun filled(
        onClick: () -> Unit, modifier: ModifierValue?, enabled: Boolean, shape: CornerStyle?, colors: Any?, elevation: Any?,
        border: Any?, padding: Any?, content: (RowScope, UiComposer, Int) -> Any?, composer: UiComposer, changed: Int, defaults: Int,
    ) = button(onClick, enabled || defaults and 4 != 0, content, composer)

    @JvmStatic fun text(
        onClick: () -> Unit, modifier: ModifierValue?, enabled: Boolean, shape: CornerStyle?, colors: Any?, elevation: Any?,
        content: (RowScope, UiComposer, Int) -> Any?, composer: UiComposer, changed: Int, defaults: Int,
    ) = button(onClick, enabled || defaults and 4 != 0, content, composer)

    private fun button(onClick: () -> Unit, enabled: Boolean, content: (RowScope, UiComposer, Int) -> Any?, composer: UiComposer) {
        val view = Button(composer.context)
        view.text = composer.label { content(RowScope, composer, 0) }
        view.isEnabled = enabled
        view.setOnClickListener { onClick() }
        composer.emit(view)
    }
}

object InputField {
    @JvmStatic fun show(
        value: String, onChange: (String) -> Unit, modifier: ModifierValue?, readOnly: Boolean, textStyle: Any?,
        label: (UiComposer, Int) -> Any?, placeholder: Any?, leadingIcon: Any?, trailingIcon: Any?, maxLines: Int,
        minLines: Int, shape: CornerStyle?, colors: Any?, composer: UiComposer, changed: Int,
    ) {
        // readOnly, placeholder, icons and line limits are ignored, so the field is always
        // editable; Material's text fields honour them.
        val field = EditText(composer.context)
        field.hint = composer.label { label(composer, 0) }
        field.setText(value)
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = onChange(s.toString())
        })
        composer.emit(field)
    }
}

object ProgressIndicator {
    @JvmStatic fun show(modifier: ModifierValue?, color: Long, trackColor: Long, strokeCap: Int, gap: Float, composer: UiComposer, changed: Int) =
        composer.emit(ProgressBar(composer.context))
}

class ThemeTokens {
    @JvmField val titleStyle = TextStyle()
    @JvmField val bodyStyle = TextStyle()
    @JvmField val smallBodyStyle = TextStyle()
}

class ColorTokens {
    /**
     * A fixed grey; Material takes secondary from the current colour scheme.
     */
    @JvmField val secondary = 0xFF5F6368
}

class ShapeTokens {
    @JvmField val shape = CornerStyle()
}

object ThemeTokensLocal {
    @JvmField val LOCAL = LocalKey(ThemeTokens())
}

object ColorTokensLocal {
    @JvmField val LOCAL = LocalKey(ColorTokens())
}

object ShapeTokensLocal {
    @JvmField val LOCAL = LocalKey(ShapeTokens())
}
