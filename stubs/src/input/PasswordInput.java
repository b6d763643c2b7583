/*
 * Stand-in for the password-toggle end icon of Material's text field (package-private in
 * com.google.android.material.textfield). ClickDispatcher's default kind is its icon click: it
 * toggles the password mask of textView, keeps the cursor, then calls onToggled. Only the members
 * that click reads.
 */
package input;

import android.widget.EditText;

public class PasswordInput {
    public EditText textView;

    public void onToggled() {
    }
}
