/*
 * FunctionMarker taking three Object arguments and returning an Object.
 */
package app.util.functions;

import app.util.base.FunctionMarker;

public interface Function3 extends FunctionMarker {
    Object invoke(Object o, Object o2, Object o3);
}
