package res.attrs.scanner.viewfinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * The attribute set of ZxingViewFinderView, in the order its indices are read.
 */
public final class ViewFinderStyleable {
    /**
     * Refers to the R.styleable array itself; assigning it makes no copy.
     */
    public static final int[] ZxingViewFinderView = R.styleable.ZxingViewFinderView;

    private ViewFinderStyleable() {
    }
}
