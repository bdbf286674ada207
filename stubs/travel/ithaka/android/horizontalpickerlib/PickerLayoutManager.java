// Stand-in for the horizontal picker library's PickerLayoutManager (JitPack-only): a LinearLayoutManager
// that shrinks and fades each child by its distance from the centre of the list.
package travel.ithaka.android.horizontalpickerlib;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {
    /**
     * These limits are fixed, where the library's manager has setScaleDownBy, setScaleDownDistance
     * and setChangeAlpha to tune them.
     */
    private static final float MIN_SCALE = 0.66f;
    private static final float MIN_ALPHA = 0.4f;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    // Callers pass (0, null, null) to re-run the scale pass alone.
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = dx == 0 || recycler == null ? 0 : super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private void scaleChildren() {
        float centre = getWidth() / 2f;
        if (centre <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distance = Math.min(1f, Math.abs(centre - childCentre) / centre);
            float scale = 1f - (1f - MIN_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        }
    }
}
