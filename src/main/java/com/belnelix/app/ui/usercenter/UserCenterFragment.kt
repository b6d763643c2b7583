/*
 * Shows the user-center screen: the user's name and id, one row per linked sign-in identity with
 * its bound or deleted state, and buttons for pricing, login, account deletion and other actions.
 * onCreateView binds the layout, and onViewCreated wires the click handlers and starts four
 * collectors in the view lifecycle scope before asking identityViewModel to load identities. The
 * collectors rebuild the identity rows, mirror the active user into the header and into userId,
 * react to delete-account reply codes, and react to purchase-restore results. userId is shared
 * state: the active-user collector writes it, and the Apple-deleted check and the account-state
 * update read it.
 */
package com.belnelix.app.ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.PaymentProvider
import com.belnelix.app.service.transcription.TranscriptionController
import com.belnelix.app.ui.base.BaseFragment
import com.belnelix.app.ui.identity.IdentityAction
import com.belnelix.app.ui.identity.IdentityState
import com.belnelix.app.ui.identity.IdentityVerifyFragment
import com.belnelix.app.ui.identity.identityState
import com.belnelix.app.ui.identity.IdentityViewModel
import com.belnelix.app.ui.login.LoginHostActivity
import com.belnelix.app.ui.payment.PricingActivity
import app.ui.binding.HeaderBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class UserCenterFragment : Hilt_UserCenterFragment() {

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var transcriptionService: TranscriptionController

    /**
     * Non-null only between onCreateView and onDestroyView. The fragment instance outlives its
     * view, so it must not keep a binding to a destroyed view.
     */
    @JvmField
    internal var binding: HeaderBinding? = null

    /** 复用宿主 Activity 中的 ViewModel 实例，监听 identities 数据变化 */
    @get:JvmName("getIdentityViewModel")
    internal val identityViewModel: IdentityViewModel by activityViewModels()

    @get:JvmName("getUserCenterViewModel")
    internal val userCenterViewModel: UserCenterViewModel by viewModels()

    /**
     * Fixed to CREEM, so the layout branch in onViewCreated takes the else path. The delete-reply
     * handler compares its enum name against "APPLE".
     */
    val plan = PaymentProvider.CREEM

    /**
     * Starts empty and is filled only by the active-user collector. Any check that runs before the
     * first non-null user sees "".
     */
    @JvmField
    internal var userId = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_user_center, container, false)
        binding = HeaderBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to assert here because onCreateView, which sets binding, always runs before
        // onViewCreated.
        val header:HeaderBinding = binding!!

        if (plan == PaymentProvider.GOOGLE_PLAY) {
            header.titleView.visibility = View.VISIBLE
            header.titleView.text = getString(R.string.user_center_delete_account_warn_google)
            header.headerTitleView.text = getString(R.string.user_center_restore_purchase)
        } else {
            header.titleView.visibility = View.GONE
            header.headerTitleView.text = getString(R.string.user_center_subscription_management)
        }

        header.backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Starts PricingActivity with no flags, so it sits on top of this screen and back returns
        // here.
        header.menuLayout.setOnClickListener {
            startActivity(Intent(requireContext(), PricingActivity::class.java))
        }

        // Opens the login host and finishes the current activity, so back from login cannot land
        // on this screen.
        header.actionLayout.setOnClickListener {
            // 1. 创建意图，指定目标 Activity 为 LoginHostActivity
            val intent = Intent(requireContext(), LoginHostActivity::class.java)

            // 2. 清空之前的任务栈，并创建一个新的任务栈
            // 这能防止用户登录完成后误退回到之前的页面，或者针对登录页设置特定的跳转后行为
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

            // 3. 启动 LoginHostActivity
            startActivity(intent)

            // 4. （可选）结束当前的 Activity，确保用户不能返回到未登录状态
             requireActivity().finish()
        }

        // The delete, close and divider views all share ButtonClickListener and differ only in the
        // number passed (3, 4 and 2).
        header.deleteAccountLayout.setOnClickListener {
            ButtonClickListener(this, 3).onClick(it)
        }

        header.closeButton.setOnClickListener {
            ButtonClickListener(this, 4).onClick(it)
        }

        header.dividerView.setOnClickListener(ButtonClickListener(this, 2))

        // 注册生命周期感知的协程与异步观察者
        viewLifecycleOwner.lifecycleScope.launch {
            launchIdentitiesObserver()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            launchActiveUserObserver()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycleStartupCollector()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            restoreStateLauncher()
        }
        // Called after the launches. lifecycleScope dispatches on the main thread immediately, so
        // each collector has already reached its collect before the load is requested.
        identityViewModel.loadIdentities()
    }

    /**
     * 在 HeaderBinding 环境下，将 observer 封装为原地运行
     */
    private suspend fun IdentitiesObserverLauncher(header: HeaderBinding) {
        // Every IdentitiesLoaded state clears the container and rebuilds it from scratch, so rows
        // never pile up across emissions. All other states leave the current rows as they are.
        identityViewModel.identityState.collect { state ->
            when (state) {
                is IdentityState.IdentitiesLoaded -> {
                    Log.d(TAG, "[IDENTITY_E2E] UserCenter: IdentitiesLoaded host=${state.host.map { "${it.provider}:bound=${it.bound}:email=${it.email?.maskEmail()}" }}")

                    val rows = state.host.map { host ->
                        IdentityRowData(
                            provider = host.provider,
                            email = host.email,
                            isBound = host.bound,
                        )
                    }
                    header.identityRowsContainer.let { container ->
                        container.removeAllViews()
                        for (row in rows) {
                            // Inflated with a null parent, so the row's own root layout attributes
                            // are not applied. addView then gives the row default layout params.
                            val itemView = LayoutInflater.from(requireContext())
                                .inflate(R.layout.include_identity_row, null)
                            val providerIcon = itemView.findViewById<ImageView>(R.id.iconProvider)
                            val providerName = itemView.findViewById<android.widget.TextView>(R.id.textProviderName)
                            val statusText = itemView.findViewById<android.widget.TextView>(R.id.textProviderStatus)
                            val action = itemView.findViewById<ImageView>(R.id.imageViewAction)

                            // Any provider other than "apple" gets the WeChat icon and name. For
                            // example, "google" would show as WeChat.
                            providerIcon.setImageResource(
                                if (row.provider == "apple") R.drawable.ic_identity_apple
                                else R.drawable.ic_identity_wechat
                            )
                            providerName.text = if (row.provider == "apple") {
                                getString(R.string.user_center_provider_apple)
                            } else {
                                getString(R.string.user_center_provider_wechat)
                            }

                            // ---- 1. 查询当前设备是否已解约 ----
                            val appleAlreadyDeleted = row.provider == "apple" && userCenterViewModel.isAppleAccountDeleted(requireContext(), userId)

                            // ---- 2. 根据绑定状态设置 hint 和徽章样式 ----
                            when {
                                // A) 账号已删除 → 灰色标签“账号已删除”，不可点击
                                row.provider == "apple" && appleAlreadyDeleted -> {
                                    statusText.text = getString(R.string.user_center_identity_account_deleted)
                                    statusText.setBackgroundResource(R.drawable.identity_bound_text_background)
                                    statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBackUp))
                                    action.visibility = View.GONE
                                }
                                // B) 已绑定但未删除 -> 正常显示邮箱徽章
                                row.isBound -> {
                                    statusText.text = row.email?.maskEmail() ?: getString(R.string.user_center_provider_wechat)
                                    statusText.setBackgroundResource(R.drawable.identity_bound_text_background)
                                    statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.newly_bind))
                                    action.visibility = View.VISIBLE
                                }
                                // C) 未绑定 → 显示“未绑定”徽章
                                else -> {
                                    statusText.text = getString(R.string.user_center_identity_unbound)
                                    statusText.setBackgroundResource(R.drawable.identity_bound_text_background)
                                    statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.newly_bind))
                                    action.visibility = View.VISIBLE
                                }
                            }

                            // ---- 3. 绑定点击事件 ----
                            itemView.setOnClickListener {
                                Log.d(TAG, "[IDENTITY_E2E] UserCenter: clicked row provider=${row.provider} bound=${row.isBound}")
                                when {
                                    row.provider == "apple" && appleAlreadyDeleted -> {
                                        // 已删除，点击无响应
                                    }
                                    row.isBound -> {
                                        // A bound row opens the verify screen for that provider. A
                                        // null email is passed as "".
                                        replaceFragment(IdentityVerifyFragment.newInstance(row.provider, row.email.orEmpty()), IdentityVerifyFragment::class.java.simpleName)
                                    }
                                    else -> {
                                        val provider = row.provider
                                        // An unbound row starts binding for its provider. A
                                        // deleted Apple row does nothing at all.
                                        identityViewModel.bindIdentity(provider)
                                    }
                                }
                            }
                            container.addView(itemView)
                        }
                    }
                }
                else -> {
                    // Idle等其余状态：暂时忽略
                }
            }
        }
    }

    private suspend fun ActiveUserObserverLauncher(header: HeaderBinding) {
        // A null user clears both text views but keeps the last userId. This lets later checks
        // still use the previous id.
        userRepository.kpActiveUserFlow().collect { state ->
            if (state != null) userId = state.userId
            header.textUserName.text = state?.userName
            header.textUserId.text = state?.userId
        }
    }

    /**
     * 收集删除账号的结果。
     * collect 会一直挂起，因此每个收集都在 onViewCreated 中单独 launch 的协程里运行。
     */
    private suspend fun LifecycleStartupCollector() {
        // Only the codes "0", "401" and "420" are handled. Any other code, including null, is
        // ignored.
        identityViewModel.deleteReply.collect { code: String? ->
            when (code) {
                "0" -> {
                    // Runs before local data is cleared, so userId still holds the id of the
                    // account being deleted.
                    if (plan.name == "APPLE") {
                        identityViewModel.setAppleAccountState(requireContext(), userId, true)
                    }
                    userRepository.clearLocalData(transcriptionService)

                    identityViewModel.resetState()

                    // 跳转登录页并清栈
                    val intent = Intent(requireContext(), LoginHostActivity::class.java).apply {
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // login becomes the only screen. Finishing the host activity afterwards
                        // ends this screen as well.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    startActivity(intent)
                    requireActivity().finish()
                }
                "401", "420" -> {
                    identityViewModel.loadIdentities()

                    // The tip event is posted on the main looper 2000 ms later and is not tied to
                    // the view lifecycle. By then the identity reload and resetState have already
                    // run.
                    Handler(Looper.getMainLooper()).postDelayed({
                        EventBus.onAppendEvent(KEY_LOG_TIPS, DELETE_ACCOUNT_ACCESS_TOKEN_ERR)
                    }, 2000)

                    identityViewModel.resetState()
                }
            }
        }
    }

    private suspend fun RestoreStateLauncher(header: HeaderBinding) {
        // Both the success and error branches re-enable itemRestorePurchase. Loading and any other
        // state leave it unchanged.
        userCenterViewModel.restoreState.collect { result ->
            when (result) {
                is SuccessState -> {
                    header.itemRestorePurchase.isEnabled = true
                    // A non-empty sensitiveMap is handed to deleteAccount. When it is empty, a
                    // TriggerGMSLogin tip event is posted instead.
                    if (userCenterViewModel.sensitiveMap.isNotEmpty()){
                        identityViewModel.deleteAccount(userCenterViewModel.sensitiveMap)
                    }else{
                        EventBus.onAppendEvent(KEY_LOG_TIPS, TriggerGMSLogin)
                    }
                }
                is RestoreState.Error -> {
                    EventBus.onAppendEvent(KEY_LOG_TIPS, GOOGLE_SUBS_NO_ACTIVE)
                    header.itemRestorePurchase.isEnabled = true
                }
                else -> {
                    // Loading
                }
            }
        }
    }

    @JvmName("replaceFragment")
    internal fun replaceFragment(fragment: IdentityVerifyFragment, tag:String?) {
        // Uses the parent manager, so the verify screen replaces this fragment inside
        // R.id.fragmentContainer. The back-stack entry makes back return to the user center.
        val transaction = parentFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    /** Name on screen: the rename dialog's compare value. */
    internal val currentName: String get() = binding?.textUserName?.text?.toString().orEmpty()

    internal fun ensureNetwork(): Boolean = BaseFragment.ensureNetwork(this)

    /**
     * These four members only forward to their like-named continuation functions and add no logic
     * of their own.
     */
    internal suspend fun signOutDialog() = signOutDialogContinuation()

    internal suspend fun signOut() = signOutContinuation()

    internal suspend fun deleteAccount() = deleteAccountContinuation()

    internal suspend fun changeUserName(name: String) = changeUserNameContinuation(name)

    /** Starts binding [provider] on the verify screen (Google or email). */
    private fun IdentityViewModel.bindIdentity(provider: String) {
        // Sets the view model's verifyMode before opening the screen. "google" maps to
        // BIND_GOOGLE, and every other provider, including "apple", maps to BIND_EMAIL.
        verifyMode = if (provider == "google") IdentityAction.BIND_GOOGLE else IdentityAction.BIND_EMAIL
        replaceFragment(IdentityVerifyFragment(), "identity_verify_entry")
    }

    // 用于描述每个身份提供商的显示与状态的数据类
    internal data class IdentityRowData(
        @JvmField val provider: String,
        @JvmField val email: String?,
        val isBound: Boolean
    ) {
        /**
         * A field copy of isBound, so the value is also exposed as a plain field named bound.
         */
        @JvmField val bound = isBound
        companion object
    }

    companion object {
        private const val TAG = "UserCenterFragment"

        @JvmStatic
        fun String.maskEmail(): String {
            val index = indexOf('@')
            if (index < 0) return this
            val local = substring(0, index)
            val domain = substring(index)
            return if (local.length > 3) {
                "${local.take(2)}***${local.last()}${domain}"
            } else {
                "${local.first()}***${domain}"
            }
        }
    }
}
