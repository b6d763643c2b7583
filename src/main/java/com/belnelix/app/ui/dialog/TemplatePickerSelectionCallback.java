/*
 * Selection callback that records a picked SelectionOption on an ImportDialog and always returns
 * Unit. Kind 0 copies the option's id string into selectedId. Any other kind treats the id as a
 * template id: it looks up the matching SummaryTemplateEntity among the dialog's templates and
 * stores it, or null, in selectedTemplate.
 */
package com.belnelix.app.ui.dialog;

import com.belnelix.app.data.local.database.SummaryTemplateEntity;

import kotlin.jvm.functions.Function1;
import app.ui.selection.SelectionOption;

import java.util.Iterator;

import kotlin.Unit;

public final class TemplatePickerSelectionCallback implements Function1 {
    public final int kind;
    public final ImportDialog dialog;
    public TemplatePickerSelectionCallback(ImportDialog importDialog, int i) {
        kind = i;
        dialog = importDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = kind;
        Unit unit = Unit.INSTANCE;
        ImportDialog importDialog = dialog;
        SelectionOption option = (SelectionOption) obj;
        switch (i) {
            case 0: {
                int i2 = ImportDialog.FLAGS;
                importDialog.selectedId = option.id;
                break;
            }
            default: {
                // A non-numeric id gives null here, so no template matches and selectedTemplate
                // becomes null. For example, id "12" selects the first template whose getId() is
                // 12.
                Long longOrNull = kotlin.text.StringsKt.toLongOrNull(option.id);
                Iterator iterator = ((Iterable) importDialog.templates).iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        obj = iterator.next();
                        long id = ((SummaryTemplateEntity) obj).getId();
                        if (longOrNull != null && id == longOrNull.longValue()) {
                            // The scan stops at the first match, so when ids repeat the earliest
                            // template wins.
                            break;
                        }
                    } else {
                        obj = null;
                        break;
                    }
                }
                importDialog.selectedTemplate = (SummaryTemplateEntity) obj;
                break;
            }
        }
        return unit;
    }
}
