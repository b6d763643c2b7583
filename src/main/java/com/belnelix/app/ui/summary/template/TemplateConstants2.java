/*
 * Holds one integer constant, DEFAULT_VIEW_TYPE, equal to zero.
 */
package com.belnelix.app.ui.summary.template;

public final class TemplateConstants2 {
  public static final int DEFAULT_VIEW_TYPE = 0;
}
