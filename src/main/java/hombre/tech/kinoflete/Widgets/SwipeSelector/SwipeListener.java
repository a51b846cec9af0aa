/*
 * An empty interface; SwipePagerAdapter holds a reference of this type.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

public interface SwipeListener {
}
