/*
 * Runs a staged video import on confirmation. It marks a shared flag, then launches
 * StagedVideoImportJob on the fragment with the staged import and the given settings. The captures
 * must be a BooleanRef, a MainFragment and a StagedVideoImport, and the value must be
 * ImportSettings, or the casts throw.
 */
package com.belnelix.app.data.local.database

import androidx.lifecycle.lifecycleScope
import com.belnelix.app.ui.main.ImportSettings
import com.belnelix.app.ui.main.MainFragment
import com.belnelix.app.ui.main.StagedVideoImport
import com.belnelix.app.ui.main.StagedVideoImportJob
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The UI callback that R8 had merged into CapturedValueDispatcher (its kind 2), capturing three
 * values; [kind] is kept from the merged class's constructor.
 */
public class UiCapturedValueDispatcher(
  public val first: Any,
  public val second: Any,
  public val third: Any,
  public val kind: Int,
) : (Any?) -> Any? {

  override fun invoke(value: Any?): Any? {
    // The flag is set before the job is launched, so it reads true even if the job never starts.
    (first as Ref.BooleanRef).element = true
    val fragment = second as MainFragment
    // The job is bound to the fragment's lifecycleScope and is cancelled when that lifecycle
    // is destroyed.
    fragment.lifecycleScope.launch { fragment.StagedVideoImportJob(third as StagedVideoImport, value as ImportSettings) }
    return Unit
  }
}
