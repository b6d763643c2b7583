/*
 * Stand-in for a Material end icon whose click only calls one method (package-private in
 * com.google.android.material.textfield). ClickDispatcher kind 13 calls reset.
 */
package input;

public interface Resettable {
    void reset();
}
