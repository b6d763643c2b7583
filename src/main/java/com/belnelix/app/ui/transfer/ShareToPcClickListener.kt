/*
 * Reacts to the Share to PC screen's buttons according to action: 0 opens a FileTransferDialog for
 * the loaded recording, 1 pops the back stack, and any other value copies a fixed download link
 * and shows a centred toast. For action 0, three producers share one lazily resolved owner, the
 * fragment, to fetch the transfer view model. The dialog's completion callback then closes the
 * screen.
 */
package com.belnelix.app.ui.transfer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.FileTransferDialog

/** Handles clicks on the Share to PC screen. */
class ShareToPcClickListener(
    val fragment: ShareToPcFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Does nothing until the view model has loaded a recording.
                val recording = fragment.viewModel.uiState.value.recording ?: return
                // Resolves FileTransferViewModel scoped to the fragment, as fragment.viewModels() does
                val ownerLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreOwnerProducer(FragmentOwnerProducer(fragment)))
                // All three producers read the same ownerLazy, so the store, factory and extras
                // come from one owner that is resolved once.
                val storeProducer = ViewModelStoreProducer(ownerLazy)
                val extrasProducer = CreationExtrasProducer(null, ownerLazy)
                val factoryProducer = ViewModelFactoryProducer(fragment, ownerLazy)
                val dialog =
                    FileTransferDialog(
                        fragment.requireContext(),
                        recording,
                    )
                // The provider returns the view model already in the fragment's store if one
                // exists, and uses the factory to create it only otherwise.
                dialog.viewModel = ViewModelProvider(storeProducer(), factoryProducer(), extrasProducer())[FileTransferViewModel::class]
                dialog.onTransferComplete = { _ ->
                    fragment.parentFragmentManager.popBackStack()
                }
                dialog.database = TransferResultToast(fragment)
                dialog.show()
            }
            1 -> {
                fragment.parentFragmentManager.popBackStack()
            }
            else -> {
                val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Download Link", "https://apps.apple.com/us/app/id0000000000")
                clipboard.setPrimaryClip(clip)

                val context = fragment.requireContext()
                val message = fragment.getString(R.string.share_to_pc_copy_success)
                val toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                toastView.findViewById<TextView>(R.id.toastText).text = message
                // Built from the application context with an inflated custom view, and centred by
                // setGravity.
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = toastView
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
    }
}
