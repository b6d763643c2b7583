/*
 * Links a touch on a row's drag handle to the adapter's onDragStart callback and passes along the
 * row's view holder. TemplateAdapter creates a new instance on every bind.
 */
package com.belnelix.app.ui.summary.template;

import android.view.View;

// Starts a drag when the handle is pressed down; never consumes the event.
public final class TemplateTouchListener implements View.OnTouchListener {
    public final TemplateAdapter.TemplateViewHolder holder;

    public final TemplateAdapter adapter;

    public TemplateTouchListener(
            TemplateAdapter adapter,
            TemplateAdapter.TemplateViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, android.view.MotionEvent event) {
      int type = TemplateAdapter.TemplateViewHolder.TYPE;
      if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
        // Only the initial press starts the drag, so move and up events do nothing here.
        adapter.onDragStart.invoke(holder);
      }
      // Returning false leaves the event to the view's own touch handling.
      return false;
    }
};
