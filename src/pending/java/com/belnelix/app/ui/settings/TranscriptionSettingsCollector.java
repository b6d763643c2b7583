/*
 * Renders TranscriptionSettingsFragment from two flows, picked by the action code. Code 0 receives
 * the full settings state and redraws the whole screen. Any other value receives usage state and
 * only refreshes the usage views. The state branch stores the latest SettingsUiState on the
 * fragment before drawing, and the usage branch reads its transcriptionMode back from that stored
 * uiState. Both language option lists are rebuilt from scratch on every state emission.
 */
package com.belnelix.app.ui.settings;

import android.content.Context;

import com.belnelix.app.data.model.Language;
import com.belnelix.app.data.repository.UsageState;
import com.belnelix.app.direct.R;

import binding.FragmentTranscriptionSettingsBinding;
import app.locale.LanguageUtil;
import app.ui.selection.SelectionOption;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class TranscriptionSettingsCollector implements FlowCollector {
    public final int action;
    public final TranscriptionSettingsFragment fragment;

    public TranscriptionSettingsCollector(TranscriptionSettingsFragment transcriptionSettingsFragment, int i) {
        this.action = i;
        this.fragment = transcriptionSettingsFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        TranscriptionSettingsFragment transcriptionSettingsFragment = this.fragment;
        switch (i) {
            case 0:
                SettingsUiState settingsUiState = (SettingsUiState) obj;
                // Stored first so that a usage emission arriving later redraws with this state's
                // transcription mode.
                transcriptionSettingsFragment.uiState = settingsUiState;
                // Listener callbacks are ignored while the views are being filled.
                transcriptionSettingsFragment.isUpdatingUi = true;
                // Usage views depend on the transcription mode, so they are also refreshed here
                // and not only when usage changes.
                transcriptionSettingsFragment.refreshUsageViews(settingsUiState.transcriptionMode);
                // The chosen transcription language code, passed to the selector below as its
                // current value.
                String str = settingsUiState.transcriptionLanguage;
                Iterable iterable = (Iterable) LanguageUtil.LANGUAGES;
                // The list is presized with collectionSizeOrDefault, with 10 as the default
                // capacity.
                ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    Language language = (Language) it.next();
                    String code = language.getCode();
                    List list3 = LanguageUtil.LANGUAGES;
                    Context requireContext = transcriptionSettingsFragment.requireContext();
                    requireContext.getClass();
                    // Each option is keyed by the language code and labelled with the name
                    // localized for the current context. requireContext is called per item and
                    // throws if the fragment is detached.
                    arrayList.add(new SelectionOption(code, LanguageUtil.getLocalizedName(requireContext, language), 0, false, 12, null));
                }
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding.getClass();
                // The current code and the full option list are handed over in one call, so the
                // choices and the value are replaced together.
                fragmentTranscriptionSettingsBinding.transcriptionLanguageSelector.setOptions(str, arrayList);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding2 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding2.getClass();
                // These six sections get View.VISIBLE (0) on each state emission, whatever the
                // state holds.
                fragmentTranscriptionSettingsBinding2.languageCard.setVisibility(0);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding3 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding3.getClass();
                fragmentTranscriptionSettingsBinding3.translationCard.setVisibility(0);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding4 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding4.getClass();
                fragmentTranscriptionSettingsBinding4.translationOptionsCard.setVisibility(0);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding5 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding5.getClass();
                fragmentTranscriptionSettingsBinding5.languagePacksCard.setVisibility(0);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding6 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding6.getClass();
                fragmentTranscriptionSettingsBinding6.featuresHeader.setVisibility(0);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding7 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding7.getClass();
                fragmentTranscriptionSettingsBinding7.featuresCard.setVisibility(0);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding8 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding8.getClass();
                // setChecked fires a switch's change listener when its value changes. That is why
                // the flag set above must stay true until the last switch below is set.
                fragmentTranscriptionSettingsBinding8.translationSwitch.setChecked(settingsUiState.translationEnabled);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding9 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding9.getClass();
                // The summary fills the resource's two integer arguments in order. For example, 2
                // downloaded and 5 available packs are passed as 2 then 5.
                fragmentTranscriptionSettingsBinding9.languagePacksSummary.setText(transcriptionSettingsFragment.getString(R.string.settings_translation_language_packs_summary, Integer.valueOf(settingsUiState.downloadedPackCount), Integer.valueOf(settingsUiState.availablePackCount)));
                // Translation targets come from the view model's common language list, not from
                // the full LanguageUtil list used for transcription.
                Iterable commonTranslationLanguages = (Iterable) transcriptionSettingsFragment.getViewModel().getCommonTranslationLanguages();
                ArrayList arrayList2 = new ArrayList(CollectionUtils.collectionSizeOrDefault(commonTranslationLanguages, 10));
                Iterator it2 = commonTranslationLanguages.iterator();
                while (it2.hasNext()) {
                    Language language2 = (Language) it2.next();
                    String code2 = language2.getCode();
                    List list4 = LanguageUtil.LANGUAGES;
                    Context requireContext2 = transcriptionSettingsFragment.requireContext();
                    requireContext2.getClass();
                    arrayList2.add(new SelectionOption(code2, LanguageUtil.getLocalizedName(requireContext2, language2), 0, false, 12, null));
                }
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding10 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding10.getClass();
                // The translation selector takes its current value from the state's
                // translationLanguage and its choices from the common list built above.
                fragmentTranscriptionSettingsBinding10.translationLanguageSelector.setOptions(settingsUiState.translationLanguage, arrayList2);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding11 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding11.getClass();
                fragmentTranscriptionSettingsBinding11.speakerLabelsSwitch.setChecked(settingsUiState.speakerLabels);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding12 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding12.getClass();
                fragmentTranscriptionSettingsBinding12.punctuationSwitch.setChecked(settingsUiState.punctuation);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding13 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding13.getClass();
                fragmentTranscriptionSettingsBinding13.timestampsSwitch.setChecked(settingsUiState.timestamps);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding14 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding14.getClass();
                fragmentTranscriptionSettingsBinding14.fillerWordsSwitch.setChecked(settingsUiState.removeFillerWords);
                FragmentTranscriptionSettingsBinding fragmentTranscriptionSettingsBinding15 = transcriptionSettingsFragment.binding;
                fragmentTranscriptionSettingsBinding15.getClass();
                fragmentTranscriptionSettingsBinding15.autoSummarySwitch.setChecked(settingsUiState.autoSummary);
                // Cleared only after the last switch is set, so toggles the user makes from here
                // on reach the listeners again.
                transcriptionSettingsFragment.isUpdatingUi = false;
                return unit;
            default:
                // Usage updates store the new usage state, then redraw using the mode from the
                // last stored settings state.
                transcriptionSettingsFragment.usageState = (UsageState) obj;
                transcriptionSettingsFragment.refreshUsageViews(transcriptionSettingsFragment.uiState.transcriptionMode);
                return unit;
        }
    }
}
