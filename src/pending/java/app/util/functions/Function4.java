/*
 * FunctionMarker taking four Object arguments and returning an Object.
 */
package app.util.functions;

import app.util.base.FunctionMarker;

public interface Function4 extends FunctionMarker {
    Object invoke(Object o, Object o2, Object o3, Object o4);
}
