/*
 * Clickable span whose kind chooses both the action and the look. Kinds 0 and 1 open transcription
 * settings on a RecordingResultFragment and draw the link in the primary colour with no underline.
 * Any other kind starts a VIEW intent for a fixed web address from a ShareToPcFragment and keeps
 * the default link style.
 */
package com.belnelix.app.ui.recordingresult;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.base.BaseFragment;
import com.belnelix.app.ui.transfer.ShareToPcFragment;

public final class RecordingResultClickableSpan extends ClickableSpan {
  @Override
  public final void onClick(final View widget) {
    // The stored fragment must be a RecordingResultFragment for kinds 0 and 1 and a
    // ShareToPcFragment otherwise. A mismatch throws ClassCastException on click.
    switch (kind) {
      case 0: {
        RecordingResultFragment.openTranscriptionSettings((RecordingResultFragment) fragment);
        break;
      }
      case 1: {
        RecordingResultFragment.openTranscriptionSettings((RecordingResultFragment) fragment);
        break;
      }
      default: {
        Intent intent;
        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://product.example"));
        ((ShareToPcFragment) fragment).startActivity(intent);
        break;
      }
    }
  }
  @Override
  public void updateDrawState(final TextPaint paint) {
    switch (kind) {
      case 0: {
        // super applies the default link colour and underline first, and the next two calls
        // override both.
        super.updateDrawState(paint);
        // requireContext throws IllegalStateException if the fragment is not attached when the
        // span is drawn.
        paint.setColor(( (RecordingResultFragment) fragment ).requireContext().getColor( R.color.primary));
        paint.setUnderlineText(false);
        break;
      }
      case 1: {
        super.updateDrawState(paint);
        paint.setColor(( (RecordingResultFragment) fragment ).requireContext().getColor( R.color.primary));
        paint.setUnderlineText(false);
        break;
      }
      default: {
        // Only the default link colour and underline are applied.
        super.updateDrawState(paint);
        break;
      }
    }
  }
  public final int kind;
  public RecordingResultClickableSpan(final BaseFragment fragment, final int kind) {
    super();
    this.kind = kind;
    this.fragment = fragment;
  }
  /**
   * Typed as BaseFragment so one span class serves both fragment types; the cast happens per kind.
   */
  public final BaseFragment fragment;
}
