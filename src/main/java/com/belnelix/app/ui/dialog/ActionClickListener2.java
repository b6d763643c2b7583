package com.belnelix.app.ui.dialog;

import android.view.View;

import com.belnelix.app.ui.search.SearchGroupedCard;
import com.belnelix.app.ui.search.SearchResultAdapter;
import com.belnelix.app.ui.summary.template.TemplateAdapter;
import com.belnelix.app.data.model.SummaryTemplate;

/**
 * Click listener whose kind picks the action on its two captured values. Kind 7: a search result
 * card was tapped; the card goes to the adapter's itemListener. The other kinds its callers pass
 * (1 and 6: result-screen popups, 12: copy UID) are not joined here yet.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 7:
                ((SearchResultAdapter) first).itemListener.invoke((SearchGroupedCard) second);
                return;
            case 11: // a summary template row: the adapter's onItemClick opens it in the editor
                ((TemplateAdapter) first).onItemClick.invoke((SummaryTemplate) second);
                return;
            default:
                throw new IllegalStateException("ActionClickListener2 kind " + kind + " is not joined");
        }
    }
}
