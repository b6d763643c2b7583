/*
 * Intercepts the keyboard's single-character backward delete so the markdown editor can handle a
 * backspace itself before the default deletion runs. The constructor always sets mode to 0, so the
 * editor branch is the one taken, and any other deletion passes through unchanged.
 */
package app.markdown;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;

/**
 * Wraps the markdown editor's input connection.
 */
public final class EditorInputConnection extends InputConnectionWrapper {
    // 0: wraps the markdown editor
    public final int mode;
    public final Object target;

    public EditorInputConnection(InputConnection inputConnection, GeodeMarkdownEditText editText) {
        // Passing true makes the wrapper mutable, so the wrapped connection can later be swapped
        // with setTarget.
        super(inputConnection, true);
        this.mode = 0;
        this.target = editText;
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        switch (this.mode) {
            case 0:
                // Only one character before and none after is a plain backspace; forward deletes
                // and multi-character deletes skip the editor hook.
                if (beforeLength == 1 && afterLength == 0) {
                    GeodeMarkdownEditText geodeMarkdownEditText = (GeodeMarkdownEditText) this.target;
                    // A true result consumes the key, so the wrapped connection never deletes;
                    // false falls through to the normal deletion.
                    if (geodeMarkdownEditText.handleBackspace()) {
                        return true;
                    }
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            default:
                return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
