/*
 * Asks the onboarding demo manager to ensure its demo recording exists.
 */
package com.belnelix.app.ui.main

private suspend fun MainViewModel.vgm_onboardingDemoInit() {
    onboardingDemoManager.ensureDemoRecording()
}
