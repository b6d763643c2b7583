/*
 * Routes clicks on a recording list row to the view holder's callbacks by mode. Mode 0 calls
 * onItemClick, mode 1 calls onFavoriteClick, and any other mode calls onSettingsClick. Modes 1 and
 * above do nothing when the item disables quick actions.
 */
package com.belnelix.app.ui.main;

import android.view.View;

import com.belnelix.app.data.model.RecordingListItem;

public final class RecordingItemClickListener implements View.OnClickListener {
   public final int mode;
   public final RecordingListAdapter.RecordingViewHolder actions;
   public final RecordingListItem item;

   public RecordingItemClickListener(RecordingListItem item, RecordingListAdapter.RecordingViewHolder actions, int mode) {
      this.mode = mode;
      this.item = item;
      this.actions = actions;
   }

   /**
    * The two-argument form always uses mode 0, the plain item click, which ignores
    * getDisableQuickActions.
    */
   public RecordingItemClickListener(RecordingListAdapter.RecordingViewHolder actions, RecordingListItem item) {
      this.mode = 0;
      this.actions = actions;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      int mode = this.mode;
      RecordingListAdapter.RecordingViewHolder actions = this.actions;
      RecordingListItem item = this.item;
      switch (mode) {
      case 0:
         actions.onItemClick.invoke(item);
         break;
      case 1: {
         int flags = RecordingListAdapter.RecordingViewHolder.DEFAULT_FLAGS;
         // Quick actions are skipped entirely for items that disable them; the row click in mode 0
         // still fires.
         if (!item.getDisableQuickActions()) {
            actions.onFavoriteClick.invoke(item);
         }
         break;
      }
      default: {
         int flags = RecordingListAdapter.RecordingViewHolder.DEFAULT_FLAGS;
         if (!item.getDisableQuickActions()) {
            actions.onSettingsClick.invoke(item);
         }
      }
      }
   }
}
