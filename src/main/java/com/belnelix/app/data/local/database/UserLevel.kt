package com.belnelix.app.data.local.database

/**
 * The constants run from GUEST to VIP. Reordering them changes ordinal and compareTo results.
 */
enum class UserLevel {
  GUEST,      // 游客
  FREE,       // 免费会员
  PREMIUM,    // 普通会员
  VIP         // VIP会员
}
