package com.belnelix.app.util;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.text.TextContentRenderer;

/**
 * Both are built once at class load: the markdown parser and the plain-text renderer.
 */
public abstract class AnchorRegistry {
   public static final Parser parser;
   public static final TextContentRenderer renderer;

   static {
      parser = Parser.builder().build();
      renderer = TextContentRenderer.builder().build();
   }
}
