/*
 * Holds widget references from two header-style layouts in one set of fields, with one constructor
 * per layout. bind() looks up each child by id under a root and feeds the second constructor. It
 * only works on a ConstraintLayout root whose children match the cast classes, or a
 * ClassCastException is thrown. An id that is absent yields null from findViewById, and that null
 * is stored without a check. The getters read the second form's fields under user-centre names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.widget.SelectionTextView;

/**
 * closeButton, dividerView and menuLayout are typed View because the two constructors store different widget
 * classes in them.
 */
public final class HeaderBinding {
    public final ImageView iconView;
    public final View menuLayout;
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
     * The root LinearLayout is dropped. The SelectionTextView goes to menuLayout, the second
     * ImageView to dividerView and the last TextView to closeButton.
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
     * The second ImageButton becomes closeButton, and the third and fourth LinearLayouts become
     * menuLayout and dividerView.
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

    /** Binds fragment_user_center (the ConstraintLayout form). */
    public static HeaderBinding bind(View root) {
        // The lookups must follow the constructor's parameter order. Swapping two lookups of the
        // same type would still compile but would silently exchange the two widgets, for example
        // contentLayout and actionLayout.
        return new HeaderBinding((ConstraintLayout) root,
                (ImageButton) root.findViewById(R.id.backButton), (ImageButton) root.findViewById(R.id.closeButton),
                (TextView) root.findViewById(R.id.titleView), (ImageView) root.findViewById(R.id.iconView),
                (LinearLayout) root.findViewById(R.id.contentLayout), (LinearLayout) root.findViewById(R.id.actionLayout),
                (LinearLayout) root.findViewById(R.id.menuLayout), (LinearLayout) root.findViewById(R.id.dividerView),
                (TextView) root.findViewById(R.id.headerTitleView), (TextView) root.findViewById(R.id.subtitleView),
                (TextView) root.findViewById(R.id.footerView));
    }

    /** The user centre's names for the rows above: delete account, identity rows, restore, name, UID, edit name. */
    public LinearLayout getDeleteAccountLayout() { return actionLayout; }
    public LinearLayout getIdentityRowsContainer() { return contentLayout; }
    /**
     * Declared as View because the first constructor puts a SelectionTextView in menuLayout, while
     * bind() puts a LinearLayout there.
     */
    public View getItemRestorePurchase() { return menuLayout; }
    public TextView getTextUserName() { return footerView; }
    public TextView getTextUserId() { return subtitleView; }
    /**
     * When the object comes from bind(), this returns the second ImageButton. When it comes from
     * the first constructor, it returns a TextView.
     */
    public View getSaveNameButton() { return closeButton; }
}
