/*
 * Declares an empty package-private class with no fields or methods.
 */
package est.taxi.android.ui.views;

class ViewPlaceholder{
}
