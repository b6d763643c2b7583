/*
 * Shows summary templates as RecyclerView rows, each with a localized title, a rounded colored
 * icon background, a tinted icon and a drag handle. The list lives in templates: update swaps it
 * in whole and redraws, while onItemMove rebuilds it with one entry moved during a drag.
 * onCreateViewHolder checks the inflated row for its required views before binding.
 * onBindViewHolder fills the row, attaches a click listener, and attaches a TemplateTouchListener
 * to the drag handle that fires onDragStart.
 */
package com.belnelix.app.ui.summary.template;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnelix.app.data.model.LocalizedTextResolverKt;
import com.belnelix.app.data.model.SummaryTemplate;
import com.belnelix.app.direct.R;

import com.belnelix.app.direct.databinding.ItemSummaryTemplateBinding;

import kotlin.jvm.functions.Function1;

import java.util.List;


import com.belnelix.app.core.AppLocaleManager;
import androidx.recyclerview.widget.RecyclerView;


// RecyclerView adapter — reorderable list (drag is handled via touch listener on inner class)
public final class TemplateAdapter extends RecyclerView.Adapter {

    /**
     * Never changed in place: update assigns the caller's list and onItemMove assigns a fresh
     * ArrayList copy, so drags do not reorder a list that was passed to update.
     */
    public List<SummaryTemplate> templates;

    /**
     * TemplateTouchListener invokes this with the row's TemplateViewHolder as soon as the drag
     * handle receives ACTION_DOWN.
     */
    public final Function1 onDragStart; // callback to start drag

    public final Function1 onItemClick;

    public TemplateAdapter(
              Function1 onItemClick,
              Function1 onDragStart) {
        super();
        // Starts empty, so getItemCount is 0 until the first update.
        this.templates = kotlin.collections.CollectionsKt.emptyList();
        this.onItemClick = onItemClick;
        this.onDragStart = onDragStart;
    }


    /**
     * Replaces the list and redraws every row.
     */
    public void update(List<SummaryTemplate> newTemplates) {
        this.templates = newTemplates;
        // No diff is computed, so every visible row is rebound, including its title, colors and
        // listeners.
        notifyDataSetChanged();
    }

    /**
     * Moves one row while it is dragged; the new order is saved when the drag ends.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        List<SummaryTemplate> moved = new java.util.ArrayList<>(templates);
        // Removing and then inserting gives the same result that notifyItemMoved describes: for
        // [A, B, C, D] moving 0 to 2, removing A gives [B, C, D] and inserting at 2 gives [B, C,
        // A, D]; a position out of range throws IndexOutOfBoundsException.
        moved.add(toPosition, moved.remove(fromPosition));
        this.templates = moved;
        // Only the move is announced, so rows are not rebound; their click listeners capture the
        // template object rather than a position, so they still match their rows after the move.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
        TemplateAdapter adapter = this;
        SummaryTemplate template = templates.get(position);

        android.widget.ImageView icon = viewHolder.binding.ivIcon;

        android.content.Context context = viewHolder.binding.getRoot().getContext();
        // The title is picked for the app's own locale setting, which is read from the row's
        // context on each bind.
        String locale = LocalizedTextResolverKt.toAppLocaleTag(AppLocaleManager.Companion.getAppLocale(context));
        viewHolder.binding.tvName.setText(template.getDisplayTitle(locale));

        View root = viewHolder.binding.getRoot();
        android.content.Context context2 = root.getContext();
        float dp = context2.getResources().getDisplayMetrics().density;
        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
        gd.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
        // The radius is 8 dp converted to pixels, for example 16 px on a screen with density 2.0.
        gd.setCornerRadius(8.0F * dp);
        try {
            // parseColor throws IllegalArgumentException for an unrecognized color string, and the
            // catch falls back to a fixed color so a malformed value does not abort binding.
            gd.setColor(android.graphics.Color.parseColor(template.getIconBackgroundColor()));
        } catch (IllegalArgumentException e) {
            gd.setColor(android.graphics.Color.parseColor("#26257DFB"));
        }
        viewHolder.binding.ivIconBg.setBackground(gd);

        Integer resId = IconRegistry.lookupIcon(template.getIcon());
        // When the icon name has no registered drawable, neither the image nor the tint is set
        // here, and the view keeps what it had.
        if (resId != null) {
            icon.setImageResource(resId);
            try {
                icon.setColorFilter(android.graphics.Color.parseColor(template.getIconColor()));
            } catch (IllegalArgumentException e) {
                icon.setColorFilter(android.graphics.Color.parseColor("#257DFB"));
            }
        }

        root
                .setOnClickListener(new com.belnelix.app.ui.dialog.ActionClickListener2(11, adapter, template));

        TemplateViewHolder touchViewHolder = viewHolder;
        // A new touch listener is set on each bind, so it always refers to the holder that now
        // shows this row.
        viewHolder.binding.ivDragHandle.setOnTouchListener(new TemplateTouchListener(adapter, touchViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_template, parent, false);
        // Checks ivArrow, ivDragHandle, ivIcon, ivIconBg and tvName in that order, updating
        // missingId before each lookup so that the exception below names the view not found.
        int missingId = R.id.ivArrow;
        if (ViewBindings.findChildViewById(view, R.id.ivArrow) != null) {
            missingId = R.id.ivDragHandle;
            ImageView ivDragHandle = (ImageView) ViewBindings.findChildViewById(view, R.id.ivDragHandle);
            if (ivDragHandle != null) {
                missingId = R.id.ivIcon;
                ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.ivIcon);
                if (ivIcon != null) {
                    missingId = R.id.ivIconBg;
                    FrameLayout ivIconBg = (FrameLayout) ViewBindings.findChildViewById(view, R.id.ivIconBg);
                    if (ivIconBg != null) {
                        missingId = R.id.tvName;
                        TextView tvName = (TextView) ViewBindings.findChildViewById(view, R.id.tvName);
                        if (tvName != null) {
                            // The binding is created only after all five views are found, and the
                            // cast requires the row's root to be a ConstraintLayout.
                            ItemSummaryTemplateBinding binding = ItemSummaryTemplateBinding.bind((ConstraintLayout) view);
                            return new TemplateViewHolder(binding);
                        }
                    }
                }
            }
        }
        // Fails on the first view the layout is missing
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public final class TemplateViewHolder extends RecyclerView.ViewHolder {
        public static final int TYPE = 0;

        /**
         * Kept so that onBindViewHolder can reach the row's views without further lookups.
         */
        public final ItemSummaryTemplateBinding binding;

        public TemplateViewHolder(ItemSummaryTemplateBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
