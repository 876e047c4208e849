package hiro.yoshioka.ui.view;

/**
 * A view that shows result sets.
 */
public interface IResultSetView {
}
