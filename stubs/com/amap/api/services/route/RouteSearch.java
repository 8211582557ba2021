// Stand-in for AMap search SDK com.amap.api.services.route.RouteSearch: a route is the straight path between its two points, answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
    public static final int WalkDefault = 0;
    public static final int RidingDefault = 0;
    public static final int DrivingDefault = 0;
    public static final int DrivingSaveMoney = 1;
    public static final int DrivingShortDistance = 2;
    public static final int DrivingNoExpressways = 3;
    public static final int DrivingAvoidCongestion = 4;

    /** Speeds in metres per second: walking 5 km/h, riding 15 km/h, driving 40 km/h. */
    static final float WALK_SPEED = 5000f / 3600f;
    static final float RIDE_SPEED = 15000f / 3600f;
    static final float DRIVE_SPEED = 40000f / 3600f;
    static final int CODE_OK = 1000;
    static final int CODE_INVALID_PARAMETER = 1901;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final FromAndTo ft = query == null ? null : query.getFromAndTo();
        mainHandler.post(() -> {
            if (listener == null) return;
            if (!valid(ft)) {
                listener.onWalkRouteSearched(null, CODE_INVALID_PARAMETER);
                return;
            }
            float d = distance(ft.getFrom(), ft.getTo());
            WalkPath path = new WalkPath(d, duration(d, WALK_SPEED), ft.getFrom(), ft.getTo());
            listener.onWalkRouteSearched(new WalkRouteResult(query, path, ft.getFrom(), ft.getTo()), CODE_OK);
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final FromAndTo ft = query == null ? null : query.getFromAndTo();
        mainHandler.post(() -> {
            if (listener == null) return;
            if (!valid(ft)) {
                listener.onRideRouteSearched(null, CODE_INVALID_PARAMETER);
                return;
            }
            float d = distance(ft.getFrom(), ft.getTo());
            RidePath path = new RidePath(d, duration(d, RIDE_SPEED), ft.getFrom(), ft.getTo());
            listener.onRideRouteSearched(new RideRouteResult(query, path, ft.getFrom(), ft.getTo()), CODE_OK);
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final FromAndTo ft = query == null ? null : query.getFromAndTo();
        mainHandler.post(() -> {
            if (listener == null) return;
            if (!valid(ft)) {
                listener.onDriveRouteSearched(null, CODE_INVALID_PARAMETER);
                return;
            }
            float d = distance(ft.getFrom(), ft.getTo());
            DrivePath path = new DrivePath(d, duration(d, DRIVE_SPEED), ft.getFrom(), ft.getTo(), query.getMode());
            listener.onDriveRouteSearched(new DriveRouteResult(query, path, ft.getFrom(), ft.getTo()), CODE_OK);
        });
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ok(ft.getFrom()) && ok(ft.getTo());
    }

    private static boolean ok(LatLonPoint p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    /** Great-circle length in metres. */
    static float distance(LatLonPoint a, LatLonPoint b) {
        double phi1 = Math.toRadians(a.getLatitude());
        double phi2 = Math.toRadians(b.getLatitude());
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return (float) (2 * 6378137.0 * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /** Seconds, rounded. */
    static long duration(float metres, float speed) {
        return Math.round(metres / speed);
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, WalkDefault);
        }

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, RidingDefault);
        }

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }

        public List<List<LatLonPoint>> getAvoidpolygons() {
            return avoidPolygons;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }
    }
}
