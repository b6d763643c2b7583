/*
 * Contract extending w that adds a single accessor returning an l0_2 instance.
 */
package androidx.activity;

public interface m0_2 extends androidx.lifecycle.w {
    l0_2 getOnBackPressedDispatcher();
}
