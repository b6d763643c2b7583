/*
 * One listener class serves several buttons on the template list screen, and the action code fixed
 * at construction picks the behavior on each click. Every branch works through the owning
 * fragment, either its parent fragment manager or its context.
 */
package com.belnelix.app.ui.summary.template;

import androidx.appcompat.app.AlertDialog;
import android.view.View;


import com.belnelix.app.direct.R;
import com.belnelix.app.ui.login.DialogClickListener;

/**
 * Click listener for the template list screen: action 0 opens the editor in create mode,
 * action 1 asks to reset the templates, any other action goes back.
 */
public final class TemplateListClickListener implements View.OnClickListener {
  public final int action;
  public final SummaryTemplateListFragment fragment;

  public TemplateListClickListener(SummaryTemplateListFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    switch (action) {
      case 0: {
        // The editor is created in "CREATE" mode with a null second argument.
        SummaryTemplateEditFragment editFragment = SummaryTemplateEditFragment.Companion.newInstance("CREATE", null);
        var transaction = fragment.getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, editFragment);
        // Adding the transaction to the back stack lets back navigation return to the list.
        transaction.addToBackStack(null);
        transaction.commit();
        return;
      }
      case 1: {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.requireContext());
        dialog.setTitle(R.string.template_reset_confirm_title);
        dialog.setMessage(R.string.template_reset_confirm_message);
        // A null listener means Cancel only dismisses the dialog.
        dialog.setNegativeButton(R.string.cancel, null);
        // Confirming hands off to DialogClickListener with code 5 and the fragment, so the reset
        // itself happens there.
        dialog.setPositiveButton(R.string.template_reset_confirm_action, new DialogClickListener(fragment, 5));
        dialog.show();
        return;
      }
      default:
        // Every action code other than 0 and 1 pops the fragment back stack.
        fragment.getParentFragmentManager().popBackStack();
        return;
    }
  }
}
