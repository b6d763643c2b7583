/*
 * Fixed lookup table from icon name strings to drawable resource ids, built once when the class
 * loads as a read-only Kotlin map of thirty pairs that keeps their listed order. lookupIcon casts
 * the map back to java.util.Map and returns the boxed id for an exact, case-sensitive name match.
 */
package com.belnelix.app.ui.summary.template;

import com.belnelix.app.direct.R;

import java.util.Map;

// Central repository for mapping icon names to their Android drawable resource IDs.
public abstract class IconRegistry {
    /**
     * Declared as Object, so any reader must cast it to Map, as lookupIcon does.
     */
    public static final Object ICONS = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{
        new kotlin.Pair("arrow_trianglehead_branch", R.drawable.ic_arrow_trianglehead_branch),
        new kotlin.Pair("bell_fill", R.drawable.ic_bell_fill),
        new kotlin.Pair("binoculars_fill", R.drawable.ic_binoculars_fill),
        new kotlin.Pair("book_closed_fill", R.drawable.ic_book_closed_fill),
        new kotlin.Pair("bookmark_fill", R.drawable.ic_bookmark_fill),
        new kotlin.Pair("crown_fill", R.drawable.ic_crown_fill),
        new kotlin.Pair("flag_fill", R.drawable.ic_flag_fill),
        new kotlin.Pair("folder_fill", R.drawable.ic_folder_fill),
        new kotlin.Pair("graduationcap_fill", R.drawable.ic_graduationcap_fill),
        new kotlin.Pair("hands_and_sparkles_fill", R.drawable.ic_hands_and_sparkles_fill),
        new kotlin.Pair("heart_text_clipboard_fill", R.drawable.ic_heart_text_clipboard_fill),
        new kotlin.Pair("lightbulb_max_fill", R.drawable.ic_lightbulb_max_fill),
        new kotlin.Pair("menucard_fill", R.drawable.ic_menucard_fill),
        new kotlin.Pair("music_microphone", R.drawable.ic_music_microphone),
        new kotlin.Pair("newspaper_fill", R.drawable.ic_newspaper_fill),
        new kotlin.Pair("paperplane_fill", R.drawable.ic_paperplane_fill),
        new kotlin.Pair("pencil_tip", R.drawable.ic_pencil_tip),
        new kotlin.Pair("person_2_fill", R.drawable.ic_person_2_fill),
        new kotlin.Pair("receipt_fill", R.drawable.ic_receipt_fill),
        new kotlin.Pair("scribble_variable", R.drawable.ic_scribble_variable),
        new kotlin.Pair("signpost_and_arrowtriangle_up", R.drawable.ic_signpost_and_arrowtriangle_up),
        new kotlin.Pair("signpost_right_and_left_fill", R.drawable.ic_signpost_right_and_left_fill),
        new kotlin.Pair("star_bubble_fill", R.drawable.ic_star_bubble_fill),
        new kotlin.Pair("sunglasses_fill", R.drawable.ic_sunglasses_fill),
        new kotlin.Pair("tag_fill", R.drawable.ic_tag_fill),
        new kotlin.Pair("text_page_fill", R.drawable.ic_text_page_fill),
        new kotlin.Pair("theatermasks_fill", R.drawable.ic_theatermasks_fill),
        new kotlin.Pair("tray_2_fill", R.drawable.ic_tray_2_fill),
        new kotlin.Pair("tray_full_fill", R.drawable.ic_tray_full_fill),
        new kotlin.Pair("wand_and_sparkles", R.drawable.ic_wand_and_sparkles),
    });

    /**
     * Returns null for an unknown or null name, so callers must check before unboxing; for
     * example, "star_bubble_fill" gives R.drawable.ic_star_bubble_fill while "star" gives null.
     */
    public static Integer lookupIcon(String iconName) {
        return (Integer) ((Map)ICONS).get(iconName);
    }
}
