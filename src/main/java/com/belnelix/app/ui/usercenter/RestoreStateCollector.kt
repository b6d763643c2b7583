package com.belnelix.app.ui.usercenter

/** 收集 ViewModel 的恢复状态并交给 [UserCenterRestoreCollector] 处理；该 Flow 不会正常结束。 */
suspend fun UserCenterFragment.restoreStateCollector(
) {
    // Each call builds a new UserCenterRestoreCollector bound to this Fragment.
    userCenterViewModel.restoreState.collect(UserCenterRestoreCollector(this))
}
