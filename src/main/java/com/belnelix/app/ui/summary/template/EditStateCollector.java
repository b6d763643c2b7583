/*
 * Flow collector bound to the edit fragment: each emitted value is cast to Unit and pops the
 * parent fragment manager's back stack, then Unit is returned so collection carries on. Both
 * action ids do the same thing, and a value that is not Unit makes the cast throw
 * ClassCastException.
 */
package com.belnelix.app.ui.summary.template;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public final class EditStateCollector implements FlowCollector {
    public final int actionId;
    public final SummaryTemplateEditFragment fragment;

    public EditStateCollector(SummaryTemplateEditFragment summaryTemplateEditFragment, int i) {
        this.actionId = i;
        this.fragment = summaryTemplateEditFragment;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        int i = this.actionId;
        SummaryTemplateEditFragment summaryTemplateEditFragment = this.fragment;
        switch (i) {
            case 0:
                Unit unit = (Unit) obj;
                summaryTemplateEditFragment.getParentFragmentManager().popBackStack();
                return Unit.INSTANCE;
            default:
                Unit unit2 = (Unit) obj;
                summaryTemplateEditFragment.getParentFragmentManager().popBackStack();
                return Unit.INSTANCE;
        }
    }
}
