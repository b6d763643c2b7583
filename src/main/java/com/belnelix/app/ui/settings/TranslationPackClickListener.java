/*
 * Handles the buttons on one language-pack row of the translation packs dialog, with the row's
 * item and an action code bound at construction. Code 0 asks for confirmation before deleting the
 * pack. Code 1 and any other value both call downloadLanguagePack for the item, so those codes
 * behave the same. The deletion itself is left to LanguagePackClickListener. It gets the same
 * fragment and item and is invoked only when the dialog's positive button is pressed.
 */
package com.belnelix.app.ui.settings;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.belnelix.app.data.model.Language;
import com.belnelix.app.direct.R;
import com.belnelix.app.translation.TranslationLanguageItem;

import app.locale.LanguageUtil;

import java.util.List;

public final class TranslationPackClickListener implements View.OnClickListener {
    public final int action;
    public final TranslationLanguagePacksDialogFragment fragment;
    public final TranslationLanguageItem item;

    public TranslationPackClickListener(TranslationLanguagePacksDialogFragment translationLanguagePacksDialogFragment, TranslationLanguageItem translationLanguageItem, int i) {
        this.action = i;
        this.fragment = translationLanguagePacksDialogFragment;
        this.item = translationLanguageItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        TranslationLanguageItem translationLanguageItem = this.item;
        TranslationLanguagePacksDialogFragment translationLanguagePacksDialogFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = TranslationLanguagePacksDialogFragment.INITIAL_STATE;
                // The confirmation dialog is built on the hosting dialog fragment's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(translationLanguagePacksDialogFragment.requireContext());
                builder.setTitle(R.string.settings_translation_delete_title);
                List list = LanguageUtil.LANGUAGES;
                Language language = translationLanguageItem.language;
                Context requireContext = translationLanguagePacksDialogFragment.requireContext();
                requireContext.getClass();
                // The language name is localized through the fragment's context and substituted as
                // the delete message's format argument.
                builder.setMessage(translationLanguagePacksDialogFragment.getString(R.string.settings_translation_delete_message, LanguageUtil.getLocalizedName(requireContext, language)));
                builder.setPositiveButton(R.string.settings_translation_language_pack_delete, new LanguagePackClickListener(translationLanguagePacksDialogFragment, translationLanguageItem));
                // Cancel has a null listener, so pressing it only closes the dialog and leaves the
                // pack untouched.
                builder.setNegativeButton(android.R.string.cancel, null);
                // show both builds and displays the dialog. Nothing is deleted until the user
                // picks the positive button.
                builder.show();
                return;
            case 1:
                int i3 = TranslationLanguagePacksDialogFragment.INITIAL_STATE;
                translationLanguagePacksDialogFragment.downloadLanguagePack(translationLanguageItem);
                return;
            default:
                int i4 = TranslationLanguagePacksDialogFragment.INITIAL_STATE;
                translationLanguagePacksDialogFragment.downloadLanguagePack(translationLanguageItem);
                return;
        }
    }
}
