/*
 * Adapts a dialog result into a call on the wrapped callback, with the conversion chosen by mode.
 * Mode 0 turns a TemplateChoice into ImportSettings (enabled flag, language code, template) and
 * returns Unit. Any other mode passes the input on as a Throwable and returns whatever the
 * callback returns.
 */
package com.belnelix.app.ui.main;

import com.belnelix.app.ui.dialog.TemplateChoice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class DialogResultHandler implements Function1 {
   public final int mode;
   public final Function1 callback;

   public DialogResultHandler(int mode, Function1 callback) {
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object o) {
      int mode = this.mode;
      Function1 callback = this.callback;
      switch (mode) {
      case 0: {
         TemplateChoice choice = (TemplateChoice) o;
         int state = MainFragment.DEFAULT_STATE;
         callback.invoke(new ImportSettings(choice.enabled, choice.language.getCode(), choice.template));
         return Unit.INSTANCE;
      }
      default:
         return callback.invoke((Throwable) o);
      }
   }
}
