/*
 * A callback carrying the adapter position of a tapped row.
 */
package app.listeners;

public interface OnItemClickListener {

    void onItemClick(int position);
}
