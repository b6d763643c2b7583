/*
 * Builds the leading-margin span for a Markdown list item from its render props. Bullet items get
 * a BulletListSpan at their nesting level, and ordered items get an OrderedListSpan with their
 * number. Both spans share the configuration's theme, and any other item type throws.
 */
package app.markdown;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.MarkwonTheme;

public final class ListItemSpanFactory implements SpanFactory {
    @Override
    public Object getSpans(MarkwonConfiguration markwonConfiguration, RenderProps renderProps) {
        markwonConfiguration.getClass();
        renderProps.getClass();
        Object ret = CoreProps.LIST_ITEM_TYPE.require(renderProps);
        // ret first holds the item type and then the span that is returned.
        switch ((CoreProps.ListItemType) ret) {
            case BULLET -> {
                MarkwonTheme markwonTheme = markwonConfiguration.theme();
                markwonTheme.getClass();
                Object o = CoreProps.BULLET_LIST_ITEM_LEVEL.require(renderProps);
                o.getClass();
                // The prop may be any Number and is narrowed to int.
                int level = ((Number) o).intValue();
                ret = new BulletListSpan(markwonTheme, level);
            }
            case ORDERED -> {
                MarkwonTheme markwonTheme = markwonConfiguration.theme();
                markwonTheme.getClass();
                Object o = CoreProps.ORDERED_LIST_ITEM_NUMBER.require(renderProps);
                o.getClass();
                // The item's number is read the same way; for example, a prop value of 3 yields a
                // span for item 3.
                int number = ((Number) o).intValue();
                ret = new OrderedListSpan(markwonTheme, number);
            }
            default -> {
                // Reached only for a ListItemType constant other than BULLET and ORDERED.
                throw new kotlin.NoWhenBranchMatchedException();
            }
        }
        return ret;
    }
}
