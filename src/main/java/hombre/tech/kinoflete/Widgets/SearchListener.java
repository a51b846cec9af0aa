/*
 * Callbacks from EasySearchView: either typed text was submitted or a suggestion position was
 * picked.
 */
package hombre.tech.kinoflete.Widgets;

public interface SearchListener {

    void onSearchSubmitted(String title);

    void onItemSelected(int position);
}
