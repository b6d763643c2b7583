/*
 * Another memberless FunctionMarker subtype, used only for typing.
 */
package app.util.functions;

import app.util.base.FunctionMarker;

public interface ChangeMarker extends FunctionMarker {
}
