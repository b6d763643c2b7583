/*
 * Adds to d0_2 two methods whose last parameter is named continuation.
 */
package androidx.room;

public interface y0_2 extends d0_2 {
    Object b(x0_2 transaction, u5.p_2 function2, m5.i_2 continuation);

    Object a(m5.i_2 continuation);
}
