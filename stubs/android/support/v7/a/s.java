// Stand-in for the support library's action-bar activity (shrunk name s), base of the shelf
// screen. The code calls only android.app.Activity members through it.
package android.support.v7.a;

/**
 * Unlike the support library class, it adds no compat action bar.
 */
public class s extends android.app.Activity {
}
