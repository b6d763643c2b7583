/*
 * Callback run with a chosen SelectionOption. It stores the option's id as the view's selected id,
 * shows the option's display text in the label, and passes the option to the view's selection
 * callback if one is set. Both mode branches do the same steps and return Unit.
 */
package app.ui.selection;

import com.belnelix.app.ui.widget.SelectionTextView;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class SelectionUpdater implements Function1 {
    public final int mode;
    public final SelectionTextView view;

    public SelectionUpdater(SelectionTextView selectionTextView, int mode) {
        this.mode = mode;
        this.view = selectionTextView;
    }

    @Override
    public final Object invoke(Object obj) {
        SelectionTextView selectionTextView = this.view;
        SelectionOption option = (SelectionOption) obj;
        // Every mode value, 0 or other, runs the same steps.
        switch (this.mode) {
            case 0:
                // static read kept for class initialization; the value is not used
                int stableFlag = SelectionTextView.stableFlag;
                // A null option throws NullPointerException before the view changes; a
                // non-SelectionOption argument already threw ClassCastException on the cast.
                option.getClass();
                // The id and label are updated before the callback runs, so the callback sees the
                // new selection on the view.
                selectionTextView.selectedId = option.id;
                selectionTextView.labelView.setText(option.displayText);
                Function1 booleanCallback = selectionTextView.selectionCallback;
                if (booleanCallback != null) {
                    booleanCallback.invoke(option);
                }
                return Unit.INSTANCE;
            default:
                int stableFlag2 = SelectionTextView.stableFlag;
                option.getClass();
                selectionTextView.selectedId = option.id;
                selectionTextView.labelView.setText(option.displayText);
                Function1 booleanCallback2 = selectionTextView.selectionCallback;
                if (booleanCallback2 != null) {
                    booleanCallback2.invoke(option);
                }
                return Unit.INSTANCE;
        }
    }
}
