/*
 * Holds one card and its tab, so a click on the bound view hands exactly that pair to the adapter;
 * the clicked view itself is not used.
 */
package com.belnelix.app.ui.search

import android.view.View

/** Передаёт выбранную карточку и вкладку в обработчик адаптера поиска. */
internal class SearchResultClickListener(
    private val adapter: SearchResultAdapter,
    private val card: SearchGroupedCard,
    private val tab: SearchResultTab,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onItemClick(card, tab)
    }
}
