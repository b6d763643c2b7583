/*
 * Immutable value pairing a menu title with an icon, compared field by field with null-safe
 * equality so equal pairs can serve as map keys.
 */
package app.ui.menu;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * <p>Pair of a title and an icon.</p>
 */
public final class TitledIcon {
    /**
     * The title.
     */
    public final Object label;

    /**
     * The icon paired with the {@link #label}.
     */
    public final Object icon;

    public TitledIcon(CharSequence title, Drawable iconRes) {
        label = title;
        icon = iconRes;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TitledIcon p && Objects.equals(p.label, this.label) && Objects.equals(p.icon, this.icon);
    }


    @Override
    public final int hashCode() {
        // Null fields count as 0, so equal pairs (including ones with null fields) always hash the
        // same, matching equals.
        return (label == null ? 0 : label.hashCode()) ^ (icon == null ? 0 : icon.hashCode());
    }

    @Override
    public final String toString() {
        return "Pair{" + label + " " + icon + "}";
    }
}
