/*
 * Stores and reads product catalog rows in the SQLite table product_catalog_item through Room,
 * mapping each row to and from a ProductCatalogItemEntity with sixteen columns. Writes go through
 * insertOrReplace, which runs in a write transaction, and through deleteByScope, which clears
 * every row for one channel and owner. Reads come in two forms that share the same SQL and row
 * mapping: getItems returns a Flow that re-runs the query when the table changes, while
 * getItemsOnce runs it a single time. A scope is the pair of channel and ownerUserId, and a null
 * owner selects the rows whose owner column is NULL.
 */
package com.belnelix.app.data.local.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements ProductCatalogItemDao on top of the given RoomDatabase. Each query borrows a
 * connection from db for the length of one block, and the class keeps no state between calls
 * beyond the insert adapter.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class ProductCatalogItemDao_Impl(
  private val db: RoomDatabase,
) : ProductCatalogItemDao {
  /**
   * Adapter that turns each entity into one execution of the INSERT OR REPLACE statement; the
   * companion's runInsertOrReplace hands it a connection and the whole list.
   */
  private val insertAdapterOfProductCatalogItemEntity: EntityInsertAdapter<ProductCatalogItemEntity> = object :
      EntityInsertAdapter<ProductCatalogItemEntity>() {
    // The sixteen placeholders match the sixteen columns in order, so the indices in bind must
    // follow this column list. When a new row clashes with an existing row on a primary key or
    // unique constraint, SQLite removes the old row and inserts the new one instead of failing.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `product_catalog_item` (`cacheKey`,`ownerUserId`,`channel`,`internalProductId`,`enabled`,`provider`,`providerProductId`,`basePlanId`,`name`,`description`,`price`,`currency`,`billingType`,`billingPeriod`,`subscriptionStatus`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Binds one entity by 1-based position. Nullable fields bind SQL NULL rather than text, so
    // that the IS comparisons in the queries can later match them.
    protected override fun bind(statement: SQLiteStatement, entity: ProductCatalogItemEntity) {
      statement.bindText(1, entity.cacheKey)
      val _tmpOwnerUserId: String? = entity.ownerUserId
      // A null owner is stored as NULL, which is what getItems, getItemsOnce and deleteByScope
      // match when they are called with a null ownerUserId.
      if (_tmpOwnerUserId == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpOwnerUserId)
      }
      statement.bindText(3, entity.channel)
      statement.bindText(4, entity.internalProductId)
      // SQLite has no boolean type, so enabled is written as 1 or 0; the read path treats any
      // nonzero value as true.
      val _tmp: Int = if (entity.enabled) 1 else 0
      statement.bindLong(5, _tmp.toLong())
      val _tmpProvider: String? = entity.provider
      if (_tmpProvider == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpProvider)
      }
      val _tmpProviderProductId: String? = entity.providerProductId
      if (_tmpProviderProductId == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpProviderProductId)
      }
      val _tmpBasePlanId: String? = entity.basePlanId
      if (_tmpBasePlanId == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpBasePlanId)
      }
      val _tmpName: String? = entity.name
      if (_tmpName == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpName)
      }
      val _tmpDescription: String? = entity.description
      if (_tmpDescription == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpDescription)
      }
      // Price is kept as an integer and widened to Long for binding; the readers narrow it back
      // with toInt.
      val _tmpPrice: Int? = entity.price
      if (_tmpPrice == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpPrice.toLong())
      }
      val _tmpCurrency: String? = entity.currency
      if (_tmpCurrency == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpCurrency)
      }
      val _tmpBillingType: String? = entity.billingType
      if (_tmpBillingType == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpBillingType)
      }
      val _tmpBillingPeriod: String? = entity.billingPeriod
      if (_tmpBillingPeriod == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpBillingPeriod)
      }
      // subscriptionStatus and updatedAt are non-null in the entity, so they are always bound as
      // integers and never as NULL.
      statement.bindLong(15, entity.subscriptionStatus.toLong())
      statement.bindLong(16, entity.updatedAt)
    }
  }

  /**
   * Runs as a write inside a transaction, so the whole list is committed together, and an
   * exception part way through rolls back the rows already inserted in this call.
   */
  public override suspend fun insertOrReplace(items: List<ProductCatalogItemEntity>) {
    performSuspending(db, false, true, ActionDispatcher(2, this, items))
  }

  /**
   * Emits the rows for one scope, sorted by internalProductId, and emits again whenever Room sees
   * a write to product_catalog_item, including writes made by insertOrReplace and deleteByScope.
   */
  public override fun getItems(channel: String, ownerUserId: String?): Flow<List<ProductCatalogItemEntity>> {
    // IS is used instead of = for the owner because in SQL NULL = NULL is not true. With =, a null
    // ownerUserId would match no rows, while IS matches the rows whose owner is NULL.
    // internalProductId holds text, so the rows are ordered as strings: for example, "10" sorts
    // before "9".
    val _sql: String =
        "SELECT * FROM product_catalog_item WHERE channel = ? AND ownerUserId IS ? ORDER BY internalProductId"
    // The false argument runs the block outside a transaction, and the table array tells Room
    // which table's changes trigger a new query.
    return createFlow(db, false, arrayOf("product_catalog_item")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so a failed bind or a missing column still releases
      // it.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, channel)
        _argIndex = 2
        // A null owner must go through bindNull; together with IS in the SQL, this selects the
        // rows stored with no owner.
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, ownerUserId)
        }
        // Column positions are looked up by name once per query rather than once per row. A
        // missing column throws here, before any row is read.
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfInternalProductId: Int = getColumnIndexOrThrow(_stmt, "internalProductId")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfProviderProductId: Int = getColumnIndexOrThrow(_stmt, "providerProductId")
        val _columnIndexOfBasePlanId: Int = getColumnIndexOrThrow(_stmt, "basePlanId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBillingType: Int = getColumnIndexOrThrow(_stmt, "billingType")
        val _columnIndexOfBillingPeriod: Int = getColumnIndexOrThrow(_stmt, "billingPeriod")
        val _columnIndexOfSubscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "subscriptionStatus")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // When no row matches, the result is an empty list, not null.
        val _result: MutableList<ProductCatalogItemEntity> = mutableListOf()
        // step returns true while another row is available and false after the last one.
        while (_stmt.step()) {
          val _item: ProductCatalogItemEntity
          val _tmpCacheKey: String
          // Non-null columns are read directly. Nullable columns are first checked with isNull,
          // since only that check maps a NULL column to a Kotlin null.
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpOwnerUserId: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId = null
          } else {
            _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpChannel: String
          _tmpChannel = _stmt.getText(_columnIndexOfChannel)
          val _tmpInternalProductId: String
          _tmpInternalProductId = _stmt.getText(_columnIndexOfInternalProductId)
          val _tmpEnabled: Boolean
          val _tmp: Int
          // Reads the flag as a number and maps it back: 0 gives false, and 1 or any other nonzero
          // value gives true.
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpProvider: String?
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          }
          val _tmpProviderProductId: String?
          if (_stmt.isNull(_columnIndexOfProviderProductId)) {
            _tmpProviderProductId = null
          } else {
            _tmpProviderProductId = _stmt.getText(_columnIndexOfProviderProductId)
          }
          val _tmpBasePlanId: String?
          if (_stmt.isNull(_columnIndexOfBasePlanId)) {
            _tmpBasePlanId = null
          } else {
            _tmpBasePlanId = _stmt.getText(_columnIndexOfBasePlanId)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null
          } else {
            // The value is read as a Long and narrowed to Int to fit the entity's price type.
            _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpBillingType: String?
          if (_stmt.isNull(_columnIndexOfBillingType)) {
            _tmpBillingType = null
          } else {
            _tmpBillingType = _stmt.getText(_columnIndexOfBillingType)
          }
          val _tmpBillingPeriod: String?
          if (_stmt.isNull(_columnIndexOfBillingPeriod)) {
            _tmpBillingPeriod = null
          } else {
            _tmpBillingPeriod = _stmt.getText(_columnIndexOfBillingPeriod)
          }
          val _tmpSubscriptionStatus: Int
          _tmpSubscriptionStatus = _stmt.getLong(_columnIndexOfSubscriptionStatus).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are passed by position, so they must follow the constructor's parameter
          // order, which here matches the column order of the insert.
          _item =
              ProductCatalogItemEntity(_tmpCacheKey,_tmpOwnerUserId,_tmpChannel,_tmpInternalProductId,_tmpEnabled,_tmpProvider,_tmpProviderProductId,_tmpBasePlanId,_tmpName,_tmpDescription,_tmpPrice,_tmpCurrency,_tmpBillingType,_tmpBillingPeriod,_tmpSubscriptionStatus,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list is the value of the block, and createFlow emits it on each run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same query and mapping as getItems but runs once, read-only and without a
   * transaction, for callers that need a snapshot rather than updates.
   */
  public override suspend fun getItemsOnce(channel: String, ownerUserId: String?): List<ProductCatalogItemEntity> {
    val _sql: String =
        "SELECT * FROM product_catalog_item WHERE channel = ? AND ownerUserId IS ? ORDER BY internalProductId"
    // true marks the work as read-only, and false skips the transaction, which a single SELECT
    // does not need.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, channel)
        _argIndex = 2
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, ownerUserId)
        }
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfInternalProductId: Int = getColumnIndexOrThrow(_stmt, "internalProductId")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfProviderProductId: Int = getColumnIndexOrThrow(_stmt, "providerProductId")
        val _columnIndexOfBasePlanId: Int = getColumnIndexOrThrow(_stmt, "basePlanId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfBillingType: Int = getColumnIndexOrThrow(_stmt, "billingType")
        val _columnIndexOfBillingPeriod: Int = getColumnIndexOrThrow(_stmt, "billingPeriod")
        val _columnIndexOfSubscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "subscriptionStatus")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ProductCatalogItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProductCatalogItemEntity
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpOwnerUserId: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId = null
          } else {
            _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpChannel: String
          _tmpChannel = _stmt.getText(_columnIndexOfChannel)
          val _tmpInternalProductId: String
          _tmpInternalProductId = _stmt.getText(_columnIndexOfInternalProductId)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpProvider: String?
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          }
          val _tmpProviderProductId: String?
          if (_stmt.isNull(_columnIndexOfProviderProductId)) {
            _tmpProviderProductId = null
          } else {
            _tmpProviderProductId = _stmt.getText(_columnIndexOfProviderProductId)
          }
          val _tmpBasePlanId: String?
          if (_stmt.isNull(_columnIndexOfBasePlanId)) {
            _tmpBasePlanId = null
          } else {
            _tmpBasePlanId = _stmt.getText(_columnIndexOfBasePlanId)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPrice: Int?
          if (_stmt.isNull(_columnIndexOfPrice)) {
            _tmpPrice = null
          } else {
            _tmpPrice = _stmt.getLong(_columnIndexOfPrice).toInt()
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpBillingType: String?
          if (_stmt.isNull(_columnIndexOfBillingType)) {
            _tmpBillingType = null
          } else {
            _tmpBillingType = _stmt.getText(_columnIndexOfBillingType)
          }
          val _tmpBillingPeriod: String?
          if (_stmt.isNull(_columnIndexOfBillingPeriod)) {
            _tmpBillingPeriod = null
          } else {
            _tmpBillingPeriod = _stmt.getText(_columnIndexOfBillingPeriod)
          }
          val _tmpSubscriptionStatus: Int
          _tmpSubscriptionStatus = _stmt.getLong(_columnIndexOfSubscriptionStatus).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              ProductCatalogItemEntity(_tmpCacheKey,_tmpOwnerUserId,_tmpChannel,_tmpInternalProductId,_tmpEnabled,_tmpProvider,_tmpProviderProductId,_tmpBasePlanId,_tmpName,_tmpDescription,_tmpPrice,_tmpCurrency,_tmpBillingType,_tmpBillingPeriod,_tmpSubscriptionStatus,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row of one scope. With a null owner, only rows whose owner is NULL are removed,
   * and rows with the same channel but a set owner stay.
   */
  public override suspend fun deleteByScope(channel: String, ownerUserId: String?): Unit {
    // IS again makes a null owner match the NULL rows instead of nothing.
    val _sql: String = "DELETE FROM product_catalog_item WHERE channel = ? AND ownerUserId IS ?"
    // Runs as a write inside a transaction; afterwards, Room tells any getItems flow that observes
    // the table to query again.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, channel)
        _argIndex = 2
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, ownerUserId)
        }
        // A single step executes the DELETE. It yields no rows, so its result is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every field maps directly to a text or integer
     * column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Inserts the whole list through the shared adapter on the connection passed in. It opens no
     * transaction itself, so any transaction has to be begun by whoever supplies the connection.
     */
    @JvmStatic
    public fun runInsertOrReplace(impl: ProductCatalogItemDao_Impl, items: List<ProductCatalogItemEntity>, _connection: SQLiteConnection) {
      impl.insertAdapterOfProductCatalogItemEntity.insert(_connection, items)
    }
  }
}
