/*
 * Gathers a dialog's views as lateinit properties that the owner assigns after inflating. Reading
 * one before it is set throws UninitializedPropertyAccessException, so every property must be
 * assigned before use.
 */
package bindings

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.ui.widget.TextProgressView
import com.google.android.material.button.MaterialButton

/** The views of dialog_file_transfer that FileTransferDialog keeps after inflating it. */
class AboutBinding {
    lateinit var btnClose: ImageButton
    lateinit var btnTransfer: MaterialButton
    lateinit var layoutDiscovering: LinearLayout
    lateinit var progressBarTransfer: TextProgressView
    lateinit var recordInfo: TextView
    lateinit var recordTitle: TextView
    lateinit var recyclerViewDevices: RecyclerView
}
