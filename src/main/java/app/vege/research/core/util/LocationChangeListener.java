/*
 * A single-method callback that receives a new Location.
 */
package app.vege.research.core.util;

import android.location.Location;

public interface LocationChangeListener {
    void LocationChange(Location location);
}
