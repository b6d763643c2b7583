/*
 * Collects widget references from three different layouts into one shared set of fields, with each
 * constructor mapping its own layout's widgets onto the same names and never storing the root view
 * passed first. The class a field holds depends on which constructor built the object. Code that
 * reads the View- or Object-typed fields therefore has to know the source layout before casting.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnelix.app.direct.databinding.BottomSheetBindGoogleBinding;

public final class ContentBinding {
    public final ImageView iconView;
    /**
     * Typed Object because the second constructor stores a BottomSheetBindGoogleBinding here,
     * while the others store an ImageView or an ImageButton.
     */
    public final Object backButton;
    public final View loadingView;
    public final View inputView;
    public final TextView titleView;
    public final View secondaryInputView;
    public final TextView messageView;
    public final View contentView;

    /**
     * The two ConstraintLayouts become contentView and inputView, and the four TextViews fill
     * titleView, messageView, secondaryInputView and loadingView, in that order.
     */
    public ContentBinding(LinearLayout linearLayout, ImageView imageView, ImageView imageView2, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.iconView = imageView;
        this.backButton = imageView2;
        this.contentView = constraintLayout;
        this.inputView = constraintLayout2;
        this.titleView = textView;
        this.messageView = textView2;
        this.secondaryInputView = textView3;
        this.loadingView = textView4;
    }

    /**
     * The button goes to contentView, the EditText to inputView, the plain View to
     * secondaryInputView and the ProgressBar to loadingView.
     */
    public ContentBinding(ConstraintLayout constraintLayout, ImageButton imageButton, BottomSheetBindGoogleBinding holder, AppCompatButton appCompatButton, TextView textView, TextView textView2, EditText editText, View view, ProgressBar progressBar) {
        this.iconView = imageButton;
        this.backButton = holder;
        this.contentView = appCompatButton;
        this.titleView = textView;
        this.messageView = textView2;
        this.inputView = editText;
        this.secondaryInputView = view;
        this.loadingView = progressBar;
    }

    /**
     * The two EditTexts become inputView and secondaryInputView, and the trailing TextView becomes
     * messageView.
     */
    public ContentBinding(ScrollView scrollView, ImageButton imageButton, ImageButton imageButton2, AppCompatButton appCompatButton, TextView textView, EditText editText, EditText editText2, ProgressBar progressBar, TextView textView2) {
        this.iconView = imageButton;
        this.backButton = imageButton2;
        this.contentView = appCompatButton;
        this.titleView = textView;
        this.inputView = editText;
        this.secondaryInputView = editText2;
        this.loadingView = progressBar;
        this.messageView = textView2;
    }

    /** fragment_email_verify_code's names for the fields of the second constructor. */
    public View getNextButton() { return contentView; }
    public TextView getSendCodeButton() { return titleView; }
    /**
     * Callers must cast the result, because only the second constructor puts a
     * BottomSheetBindGoogleBinding here.
     */
    public Object getGooglePanel() { return backButton; }
    public View getScrimOverlay() { return secondaryInputView; }
}
