/*
 * Callback interface that receives the integer index of a selection.
 */
package unnamed;

public interface SelectionListener {
    void onSelected(int index);
}
