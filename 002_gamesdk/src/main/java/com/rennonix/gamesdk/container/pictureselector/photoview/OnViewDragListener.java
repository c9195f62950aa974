package com.rennonix.gamesdk.container.pictureselector.photoview;

/**
 * A listener that needs the total drag offset must sum dx and dy across calls.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the Photo is starting to drag to specific location.
     *
     * @param dx The change of the coordinates in the current drag operation along the
     *           X-axis since the last call.
     * @param dy The change of the coordinates in the current drag operation along the
     *           Y-axis since the last call.
     */
    void onDrag(float dx, float dy);

}
