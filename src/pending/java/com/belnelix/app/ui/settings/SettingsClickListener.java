/*
 * Click handler for the transcription settings screen, with one instance per action code. It pops
 * the back stack, opens the language packs dialog unless one is already shown, shows a tooltip
 * above the tapped view, or forwards the tap to the binding's toggle view. The tooltip is measured
 * off-screen before it is placed, then stored on the fragment so that the next tap replaces it.
 */
package com.belnelix.app.ui.settings;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnelix.app.direct.R;

import databinding.FragmentTranscriptionSettingsBinding;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final TranscriptionSettingsFragment fragment;

    public SettingsClickListener(TranscriptionSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 0: back, 1: language packs dialog, 2: tooltip, other: forwards the click
        switch (action) {
            case 0:
                fragment.getParentFragmentManager().popBackStack();
                break;

            case 1:
                // Looking up the tag first keeps repeated taps from stacking a second dialog.
                if (fragment.getParentFragmentManager().findFragmentByTag("TranslationLanguagePacksDialog") == null) {
                    new TranslationLanguagePacksDialogFragment()
                            .show(fragment.getParentFragmentManager(), "TranslationLanguagePacksDialog");
                }
                break;

            case 2: {
                // Dismissing the stored popup first keeps only one tooltip on screen.
                PopupWindow previous = fragment.tooltipPopup;
                if (previous != null) {
                    previous.dismiss();
                }
                float density = fragment.getResources().getDisplayMetrics().density;
                // Sizes are in dp scaled by density; at 2.0 this gives 24 px sides, 16 px top and
                // 28 px bottom.
                int horizontalPadding = (int) (12 * density);
                int verticalPadding = (int) (8 * density);
                TextView tip = new TextView(fragment.requireContext());
                tip.setText(fragment.getString(R.string.settings_ai_title_tip));
                tip.setTextSize(12.0F);
                tip.setTextColor(tip.getResources().getColor(R.color.text_primary, null));
                tip.setBackground(tip.getResources().getDrawable(R.drawable.bg_tooltip_bubble, null));
                // Extra bottom padding leaves room for the bubble's pointer
                tip.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                        (int) (6 * density) + verticalPadding);
                int screenWidth = fragment.getResources().getDisplayMetrics().widthPixels;
                // Width is capped at the screen minus 32 dp per side; a 1080 px screen at density
                // 3 allows 1080 - 2 × 96 = 888 px.
                tip.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - (int) (32 * density) * 2,
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int tipWidth = tip.getMeasuredWidth();
                int tipHeight = tip.getMeasuredHeight();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int anchorCenterX = v.getWidth() / 2 + location[0];
                int anchorTop = location[1];
                int margin = (int) (16 * density);
                // Center above the anchor, kept within the screen margins
                int x = kotlin.ranges.RangesKt.coerceIn(anchorCenterX - tipWidth / 2, margin, screenWidth - tipWidth - margin);
                PopupWindow window = new PopupWindow(tip, -2, -2);
                window.setOutsideTouchable(true);
                window.setFocusable(false);
                window.setBackgroundDrawable(new ColorDrawable(0));
                FragmentTranscriptionSettingsBinding binding = fragment.binding;
                // With gravity 0, x and y are offsets from the screen's top-left; y puts the tip's
                // bottom 4 dp above the anchor's top.
                window.showAtLocation(binding.root, 0, x, anchorTop - tipHeight - (int) (4 * density));
                fragment.tooltipPopup = window;
                break;
            }

            default: {
                FragmentTranscriptionSettingsBinding binding = fragment.binding;
                binding.toggleView.performClick();
            }
        }
    }
}
