/*
 * Packages one of three product catalog operations as a callback on a SQLiteConnection: the two
 * keys are captured at construction, and invoke passes them with the connection to the
 * ProductCatalogItemDao_Impl helper that branch selects, returning its result unchanged.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class ProductCatalogItemDaoLambda implements Function1<Object, Object> {

    public final String firstKey;
    public final String secondKey;
    /**
     * 0 selects runDeleteByScope, 1 runGetItemsOnce, and any other value runGetItems.
     */
    public final int branch;

    public ProductCatalogItemDaoLambda(String str, String str2, int n) {
        this.branch = n;
        this.firstKey = str;
        this.secondKey = str2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:{
                return ProductCatalogItemDao_Impl.runDeleteByScope(this.firstKey, this.secondKey, (SQLiteConnection) object);
            }
            case 1:{
                return ProductCatalogItemDao_Impl.runGetItemsOnce(this.firstKey, this.secondKey, (SQLiteConnection) object);
            }
            default:{
                return ProductCatalogItemDao_Impl.runGetItems(this.firstKey, this.secondKey, (SQLiteConnection) object);
            }
        }
    }
}
