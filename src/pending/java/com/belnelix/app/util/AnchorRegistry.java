package com.belnelix.app.util;

import java.util.ArrayList;

/**
 * Both registries are built once at class load, and the replacement one starts with an empty list.
 */
public abstract class AnchorRegistry {
   public static final r6.c_2 markdownRegistry;
   public static final w6.c_2 replacementRegistry;

   static {
      r6.b_2 markdownInitial = new r6.b_2();
      markdownRegistry = new r6.c_2(markdownInitial);
      w6.c_2 replacementInitial = new w6.c_2();
      replacementInitial.a = new ArrayList<>();
      replacementRegistry = new w6.c_2(replacementInitial);
   }
}
