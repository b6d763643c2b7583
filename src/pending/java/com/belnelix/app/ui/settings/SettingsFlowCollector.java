/*
 * Collects three different flows for SettingsFragment, with the action code deciding how each
 * emission is read. Code 0 takes UI events, code 1 takes usage state, and any other value takes
 * membership transition notices. The usage and notice branches each store their value on the
 * fragment and then call bindMembershipState, so the newest value is bound together with whatever
 * the other branch stored last.
 */
package com.belnelix.app.ui.settings;

import com.belnelix.app.data.repository.UsageState;

import com.belnelix.app.domain.benefit.MembershipTransitionNotice;

import event.ShowConfirmDialog;
import event.UiEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class SettingsFlowCollector implements FlowCollector {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsFlowCollector(SettingsFragment settingsFragment, int i) {
        this.action = i;
        this.fragment = settingsFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        SettingsFragment settingsFragment = this.fragment;
        switch (i) {
            case 0:
                UiEvent uiEvent = (UiEvent) obj;
                // ShowConfirmDialog is the only event handled. Any other UiEvent throws
                // NoWhenBranchMatchedException out of emit, which fails the collection.
                if (uiEvent instanceof ShowConfirmDialog) {
                    int i2 = SettingsFragment.INITIAL_STATE;
                    settingsFragment.showConfirmDialog();
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                break;
            case 1:
                // Stored before binding so bindMembershipState reads the new usage state from the
                // fragment.
                settingsFragment.usageState = (UsageState) obj;
                SettingsFragment.bindMembershipState(settingsFragment);
                break;
            default:
                settingsFragment.membershipNotice = (MembershipTransitionNotice) obj;
                SettingsFragment.bindMembershipState(settingsFragment);
                break;
        }
        return unit;
    }
}
