/*
 * Stand-in for the clear-text end icon of Material's text field (package-private in
 * com.google.android.material.textfield, so the app cannot name it). ClickDispatcher kind 12 is its
 * icon click: it clears editText, then calls onCleared. Only the members that click reads.
 */
package input;

import android.widget.EditText;

public class SearchInput {
    public EditText editText;

    public void onCleared() {
    }
}
