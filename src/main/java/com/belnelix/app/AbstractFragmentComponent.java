/*
 * Gathers the fragment-level contracts into one abstract type: member injectors for sixteen
 * fragments across identity, login, main, recording result, search, settings, summary templates,
 * transfer and user center screens, plus Hilt's FragmentComponent and entry points for the
 * fragment view model factory and for building views that belong to a fragment.
 */
package com.belnelix.app;

import com.belnelix.app.ui.identity.BindGoogleBottomSheetFragment_GeneratedInjector;
import com.belnelix.app.ui.identity.ChangeEmailFragment_GeneratedInjector;
import com.belnelix.app.ui.identity.EmailVerifyCodeFragment_GeneratedInjector;
import com.belnelix.app.ui.identity.IdentityVerifyFragment_GeneratedInjector;
import com.belnelix.app.ui.login.EmailLoginFragment_GeneratedInjector;
import com.belnelix.app.ui.main.MainFragment_GeneratedInjector;
import com.belnelix.app.ui.recordingresult.RecordingResultFragment_GeneratedInjector;
import com.belnelix.app.ui.search.SearchFragment_GeneratedInjector;
import com.belnelix.app.ui.settings.AboutFragment_GeneratedInjector;
import com.belnelix.app.ui.settings.GeneralSettingsFragment_GeneratedInjector;
import com.belnelix.app.ui.settings.SettingsFragment_GeneratedInjector;
import com.belnelix.app.ui.settings.TranscriptionSettingsFragment_GeneratedInjector;
import com.belnelix.app.ui.summary.template.SummaryTemplateEditFragment_GeneratedInjector;
import com.belnelix.app.ui.summary.template.SummaryTemplateListFragment_GeneratedInjector;
import com.belnelix.app.ui.transfer.ShareToPcFragment_GeneratedInjector;
import com.belnelix.app.ui.usercenter.UserCenterFragment_GeneratedInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Every injector interface listed here adds one inject method that a concrete fragment component
 * must implement, so a fragment whose injector is missing from this list has no inject method on
 * the fragment component.
 */
public abstract class AbstractFragmentComponent implements BindGoogleBottomSheetFragment_GeneratedInjector, ChangeEmailFragment_GeneratedInjector, EmailVerifyCodeFragment_GeneratedInjector, IdentityVerifyFragment_GeneratedInjector, EmailLoginFragment_GeneratedInjector, MainFragment_GeneratedInjector, RecordingResultFragment_GeneratedInjector, SearchFragment_GeneratedInjector, AboutFragment_GeneratedInjector, GeneralSettingsFragment_GeneratedInjector, SettingsFragment_GeneratedInjector, TranscriptionSettingsFragment_GeneratedInjector, SummaryTemplateEditFragment_GeneratedInjector, SummaryTemplateListFragment_GeneratedInjector, ShareToPcFragment_GeneratedInjector, UserCenterFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}
