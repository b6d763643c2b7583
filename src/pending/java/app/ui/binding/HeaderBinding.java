package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnelix.app.ui.widget.SelectionTextView;

/**
 * closeButton and dividerView are typed View because the two constructors store different widget
 * classes in them.
 */
public final class HeaderBinding {
    public final ImageView iconView;
    public final LinearLayout menuLayout;
    public final TextView footerView;
    public final View closeButton;
    public final TextView headerTitleView;
    public final TextView subtitleView;
    public final ImageButton backButton;
    public final TextView titleView;
    public final LinearLayout contentLayout;
    public final View dividerView;
    public final LinearLayout actionLayout;

    /**
     * The root layout is not stored. closeButton receives a TextView here and dividerView an
     * ImageView.
     */
    public HeaderBinding(LinearLayout linearLayout, TextView textView, ImageButton imageButton, TextView textView2, SelectionTextView customTextView, TextView textView3, ImageView imageView, LinearLayout linearLayout2, TextView textView4, ImageView imageView2, LinearLayout linearLayout3, TextView textView5) {
        this.titleView = textView;
        this.backButton = imageButton;
        this.headerTitleView = textView2;
        this.menuLayout = customTextView;
        this.subtitleView = textView3;
        this.iconView = imageView;
        this.contentLayout = linearLayout2;
        this.footerView = textView4;
        this.dividerView = imageView2;
        this.actionLayout = linearLayout3;
        this.closeButton = textView5;
    }

    /**
     * closeButton is an ImageButton here and dividerView a LinearLayout. The ConstraintLayout root
     * is dropped.
     */
    public HeaderBinding(ConstraintLayout constraintLayout, ImageButton imageButton, ImageButton imageButton2, TextView textView, ImageView imageView, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, TextView textView2, TextView textView3, TextView textView4) {
        this.backButton = imageButton;
        this.closeButton = imageButton2;
        this.titleView = textView;
        this.iconView = imageView;
        this.contentLayout = linearLayout;
        this.actionLayout = linearLayout2;
        this.menuLayout = linearLayout3;
        this.dividerView = linearLayout4;
        this.headerTitleView = textView2;
        this.subtitleView = textView3;
        this.footerView = textView4;
    }
}
