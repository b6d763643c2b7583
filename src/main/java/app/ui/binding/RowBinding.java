/*
 * Gathers row-style widgets from five different layouts into thirteen shared fields, with each
 * constructor assigning its own widgets by position. Only the second constructor keeps its first
 * parameter, storing it as footerView; the others drop it. Only titleView and subtitleView (always
 * TextViews) and closeButton (always an ImageButton) hold the same widget class in every form. The
 * rest are typed View or Object, so readers must know which constructor built the instance before
 * casting.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnelix.app.ui.binding.GuestCardBounded;
import com.belnelix.app.ui.widget.SelectionTextView;
import com.google.android.material.button.MaterialButton;

public final class RowBinding {
    /**
     * Typed Object because the constructors store a TextView, a GuestCardBounded, a plain View or an
     * ImageView here.
     */
    public final Object extraItem;
    public final View actionLayout;
    /**
     * Typed Object because, depending on the constructor, it receives a LinearLayout, a TrialCard,
     * a SelectionTextView, a TextView or a SwitchCompat.
     */
    public final Object captionView;
    public final View iconView;
    public final View contentLayout;
    public final TextView titleView;
    public final View footerView;
    public final View actionIcon;
    public final ImageButton closeButton;
    public final TextView subtitleView;
    public final View statusView;
    public final View valueView;
    public final View selectionView;

    /**
     * The root LinearLayout is dropped. linearLayout2 becomes contentLayout, linearLayout3 becomes
     * captionView, the second ImageView becomes actionLayout and the last TextView becomes
     * extraItem.
     */
    public RowBinding(LinearLayout linearLayout, TextView textView, ImageButton imageButton, TextView textView2, SelectionTextView customTextView, TextView textView3, ConstraintLayout constraintLayout, TextView textView4, ImageView imageView, LinearLayout linearLayout2, TextView textView5, ImageView imageView2, LinearLayout linearLayout3, TextView textView6) {
        this.titleView = textView;
        this.closeButton = imageButton;
        this.subtitleView = textView2;
        this.actionIcon = customTextView;
        this.valueView = textView3;
        this.footerView = constraintLayout;
        this.statusView = textView4;
        this.iconView = imageView;
        this.contentLayout = linearLayout2;
        this.selectionView = textView5;
        this.actionLayout = imageView2;
        this.captionView = linearLayout3;
        this.extraItem = textView6;
    }

    /**
     * Most View fields hold LinearLayouts here, titleView and subtitleView are TextViews,
     * captionView gets the TrialCard, and extraItem gets the GuestCardBounded.
     */
    public RowBinding(ConstraintLayout constraintLayout, ImageButton imageButton, ConstraintLayout constraintLayout2, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, TextView textView, TextView textView2, TrialCard trialCard, GuestCardBounded holder) {
        this.footerView = constraintLayout;
        this.closeButton = imageButton;
        this.selectionView = constraintLayout2;
        this.contentLayout = linearLayout;
        this.iconView = linearLayout2;
        this.valueView = linearLayout3;
        this.statusView = linearLayout4;
        this.actionIcon = linearLayout5;
        this.actionLayout = linearLayout6;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.captionView = trialCard;
        this.extraItem = holder;
    }

    /**
     * The MaterialButton becomes iconView. The three SelectionTextViews go to actionIcon,
     * actionLayout and captionView, and the plain View goes to extraItem.
     */
    public RowBinding(LinearLayout linearLayout, ImageButton imageButton, MaterialButton materialButton, TextView textView, ConstraintLayout constraintLayout, SelectionTextView customTextView, TextView textView2, TextView textView3, SelectionTextView customTextView2, TextView textView4, LinearLayout linearLayout2, View view, ConstraintLayout constraintLayout2, SelectionTextView customTextView3) {
        this.closeButton = imageButton;
        this.iconView = materialButton;
        this.titleView = textView;
        this.footerView = constraintLayout;
        this.actionIcon = customTextView;
        this.subtitleView = textView2;
        this.valueView = textView3;
        this.actionLayout = customTextView2;
        this.statusView = textView4;
        this.contentLayout = linearLayout2;
        this.extraItem = view;
        this.selectionView = constraintLayout2;
        this.captionView = customTextView3;
    }

    /**
     * The three ImageButtons fill closeButton, footerView and actionLayout, and the three
     * ImageViews fill iconView, actionIcon and extraItem.
     */
    public RowBinding(ConstraintLayout constraintLayout, TextView textView, ImageButton imageButton, TextView textView2, TextView textView3, ImageView imageView, LinearLayout linearLayout, TextView textView4, ImageButton imageButton2, TextView textView5, ImageView imageView2, ImageButton imageButton3, TextView textView6, ImageView imageView3) {
        this.titleView = textView;
        this.closeButton = imageButton;
        this.subtitleView = textView2;
        this.valueView = textView3;
        this.iconView = imageView;
        this.contentLayout = linearLayout;
        this.statusView = textView4;
        this.footerView = imageButton2;
        this.selectionView = textView5;
        this.actionIcon = imageView2;
        this.actionLayout = imageButton3;
        this.captionView = textView6;
        this.extraItem = imageView3;
    }

    /**
     * Here the two SwitchCompats go to captionView and contentLayout, so contentLayout holds a
     * switch in this form, and iconView holds a TextView.
     */
    public RowBinding(LinearLayout linearLayout, ImageButton imageButton, TextView textView, TextView textView2, TextView textView3, TextView textView4, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView5, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, SwitchCompat switchCompat, SwitchCompat switchCompat2, TextView textView6) {
        this.closeButton = imageButton;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.valueView = textView3;
        this.statusView = textView4;
        this.footerView = constraintLayout;
        this.selectionView = constraintLayout2;
        this.iconView = textView5;
        this.actionIcon = constraintLayout3;
        this.actionLayout = constraintLayout4;
        this.captionView = switchCompat;
        this.contentLayout = switchCompat2;
        this.extraItem = textView6;
    }
}
