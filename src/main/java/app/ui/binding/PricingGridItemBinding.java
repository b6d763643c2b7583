/*
 * Inflates the pricing grid item layout and binds its views into one holder whose fields come in
 * two parallel sets, suffixed One and Two, which match layout ids ending in _1 and _2. inflate is
 * the entry point: it inflates the layout unattached, looks up eighteen required children in a
 * fixed order, and either builds the holder or throws naming the first id it could not find. The
 * constructor only stores references, so building the holder directly bypasses every check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnelix.app.direct.R;

public final class PricingGridItemBinding {

    /**
     * Looked up under card_1 and card_2. Every other field follows the same pairing, One to _1 and
     * Two to _2.
     */
    public final ConstraintLayout cardOne;

    public final ConstraintLayout cardTwo;

    public final ImageView labelOne;

    public final ImageView labelTwo;

    /**
     * Kept so callers can reach the item's top view, for example to add it to a parent, because
     * inflate leaves it detached.
     */
    public final LinearLayout root;
    public final TextView badgeOne;
    public final TextView badgeTwo;
    public final TextView discountOne;
    public final TextView discountTwo;
    /**
     * Bound from tv_gem_1 and tv_gem_2 and cast to ImageView, so a view of another type under
     * those ids makes inflate throw ClassCastException.
     */
    public final ImageView gemOne;
    public final ImageView gemTwo;

    public final TextView priceOne;

    public final TextView priceTwo;

    public final TextView subtitleOne;

    public final TextView subtitleTwo;

    public final TextView titleOne;

    public final TextView titleTwo;

    /**
     * Stores each argument as given, with no null checks; only inflate guarantees that every field
     * is non-null.
     */
    public PricingGridItemBinding(LinearLayout rootView,
                                  ConstraintLayout cardOne, ConstraintLayout cardTwo,
                                  ImageView labelOne, ImageView labelTwo,
                                  TextView badgeOne, TextView badgeTwo,
                                  TextView discountOne, TextView discountTwo,
                                  ImageView gemOne, ImageView gemTwo,
                                  TextView priceOne, TextView priceTwo,
                                  TextView subtitleOne, TextView subtitleTwo,
                                  TextView titleOne, TextView titleTwo) {
        this.root = rootView;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.badgeOne = badgeOne;
        this.badgeTwo = badgeTwo;
        this.discountOne = discountOne;
        this.discountTwo = discountTwo;
        this.gemOne = gemOne;
        this.gemTwo = gemTwo;
        this.priceOne = priceOne;
        this.priceTwo = priceTwo;
        this.subtitleOne = subtitleOne;
        this.subtitleTwo = subtitleTwo;
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;
    }

    /**
     * Never returns null: it either returns a fully bound holder or throws NullPointerException.
     * The parent supplies layout parameters only, and the caller must attach the root itself.
     */
    public static PricingGridItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false keeps the new view detached while still applying the parent's layout
        // params; passing true would make inflate return the parent instead of the item.
        View rootView = inflater.inflate(R.layout.item_pricing_grid, parent, false);
        // Each required child is looked up in turn; the first missing one is reported by name.
        int id;
        // id is declared outside the labeled block so that, after a break, it still holds the
        // resource id whose lookup failed. Falling off the end of the block cannot happen, because
        // the block ends in a return.
        missingId:
        {
            // findChildViewById searches beneath rootView and yields null when no descendant has
            // the id, which is what each check below tests.
            id = R.id.card_1;
            ConstraintLayout cardOne = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cardOne == null) {
                break missingId;
            }

            id = R.id.card_2;
            ConstraintLayout cardTwo = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cardTwo == null) {
                break missingId;
            }

            id = R.id.iv_label_1;
            ImageView labelOne = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.iv_label_2;
            ImageView labelTwo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            // The two title rows are required: a layout without them fails here, even though
            // neither row is passed to the constructor.
            id = R.id.title_row_1;
            LinearLayout titleRowOne = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleRowOne == null) {
                break missingId;
            }

            id = R.id.title_row_2;
            LinearLayout titleRowTwo = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleRowTwo == null) {
                break missingId;
            }

            // Checks run in this order, so if both tv_badge_2 and tv_title_1 are absent, the error
            // names tv_badge_2, the earlier one.
            id = R.id.tv_badge_1;
            TextView badgeOne = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (badgeOne == null) {
                break missingId;
            }

            id = R.id.tv_badge_2;
            TextView badgeTwo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (badgeTwo == null) {
                break missingId;
            }

            id = R.id.tv_discount_1;
            TextView discountOne = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (discountOne == null) {
                break missingId;
            }

            id = R.id.tv_discount_2;
            TextView discountTwo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (discountTwo == null) {
                break missingId;
            }

            id = R.id.tv_gem_1;
            ImageView gemOne = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (gemOne == null) {
                break missingId;
            }

            id = R.id.tv_gem_2;
            ImageView gemTwo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (gemTwo == null) {
                break missingId;
            }

            id = R.id.tv_price_1;
            TextView priceOne = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (priceOne == null) {
                break missingId;
            }

            id = R.id.tv_price_2;
            TextView priceTwo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (priceTwo == null) {
                break missingId;
            }

            id = R.id.tv_subtitle_1;
            TextView subtitleOne = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleOne == null) {
                break missingId;
            }

            id = R.id.tv_subtitle_2;
            TextView subtitleTwo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleTwo == null) {
                break missingId;
            }

            id = R.id.tv_title_1;
            TextView titleOne = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleOne == null) {
                break missingId;
            }

            id = R.id.tv_title_2;
            TextView titleTwo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleTwo == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups succeeded. The cast throws ClassCastException
            // if the layout's top element is not a LinearLayout.
            return new PricingGridItemBinding((LinearLayout) rootView, cardOne, cardTwo, labelOne,
                    labelTwo, badgeOne, badgeTwo, discountOne, discountTwo, gemOne, gemTwo, priceOne,
                    priceTwo, subtitleOne, subtitleTwo, titleOne, titleTwo);
        }
        // getResourceName turns the numeric id into its package:type/name form, so a missing
        // tv_price_2 gives a message ending in id/tv_price_2. An id the resources do not know
        // throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
