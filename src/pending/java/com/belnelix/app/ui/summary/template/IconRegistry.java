package com.belnelix.app.ui.summary.template;

import com.belnelix.app.direct.R;

import java.util.Map;

// Central repository for mapping icon names to their Android drawable resource IDs.
public abstract class IconRegistry {
    /**
     * Icon names paired with drawable ids. lookupIcon casts this object to Map, so it must stay a
     * Map or lookups throw ClassCastException. A new icon needs both an entry here and its
     * drawable resource.
     */
    public static final Object ICONS = h5.z_2.c0(new g5.g_2[]{
        new g5.g_2("arrow_trianglehead_branch", R.drawable.ic_arrow_trianglehead_branch),
        new g5.g_2("bell_fill", R.drawable.ic_bell_fill),
        new g5.g_2("binoculars_fill", R.drawable.ic_binoculars_fill),
        new g5.g_2("book_closed_fill", R.drawable.ic_book_closed_fill),
        new g5.g_2("bookmark_fill", R.drawable.ic_bookmark_fill),
        new g5.g_2("crown_fill", R.drawable.ic_crown_fill),
        new g5.g_2("flag_fill", R.drawable.ic_flag_fill),
        new g5.g_2("folder_fill", R.drawable.ic_folder_fill),
        new g5.g_2("graduationcap_fill", R.drawable.ic_graduationcap_fill),
        new g5.g_2("hands_and_sparkles_fill", R.drawable.ic_hands_and_sparkles_fill),
        new g5.g_2("heart_text_clipboard_fill", R.drawable.ic_heart_text_clipboard_fill),
        new g5.g_2("lightbulb_max_fill", R.drawable.ic_lightbulb_max_fill),
        new g5.g_2("menucard_fill", R.drawable.ic_menucard_fill),
        new g5.g_2("music_microphone", R.drawable.ic_music_microphone),
        new g5.g_2("newspaper_fill", R.drawable.ic_newspaper_fill),
        new g5.g_2("paperplane_fill", R.drawable.ic_paperplane_fill),
        new g5.g_2("pencil_tip", R.drawable.ic_pencil_tip),
        new g5.g_2("person_2_fill", R.drawable.ic_person_2_fill),
        new g5.g_2("receipt_fill", R.drawable.ic_receipt_fill),
        new g5.g_2("scribble_variable", R.drawable.ic_scribble_variable),
        new g5.g_2("signpost_and_arrowtriangle_up", R.drawable.ic_signpost_and_arrowtriangle_up),
        new g5.g_2("signpost_right_and_left_fill", R.drawable.ic_signpost_right_and_left_fill),
        new g5.g_2("star_bubble_fill", R.drawable.ic_star_bubble_fill),
        new g5.g_2("sunglasses_fill", R.drawable.ic_sunglasses_fill),
        new g5.g_2("tag_fill", R.drawable.ic_tag_fill),
        new g5.g_2("text_page_fill", R.drawable.ic_text_page_fill),
        new g5.g_2("theatermasks_fill", R.drawable.ic_theatermasks_fill),
        new g5.g_2("tray_2_fill", R.drawable.ic_tray_2_fill),
        new g5.g_2("tray_full_fill", R.drawable.ic_tray_full_fill),
        new g5.g_2("wand_and_sparkles", R.drawable.ic_wand_and_sparkles),
    });

    /**
     * Returns null for a name with no entry, so callers must handle a missing icon.
     */
    public static Integer lookupIcon(String iconName) {
        return (Integer) ((Map)ICONS).get(iconName);
    }
}
