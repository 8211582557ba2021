// Stand-in for AMap search SDK com.amap.api.services.route.RouteSearch: a route is the straight path between its two points, answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;
import java.util.function.BiConsumer;

public class RouteSearch {
    public static final int DrivingDefault = 0;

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

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        answer(query, (d, from, to) -> new WalkRouteResult(new WalkPath(d, duration(d, WALK_SPEED), from, to), from, to),
                (result, code) -> listener.onWalkRouteSearched(result, code));
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        answer(query, (d, from, to) -> new RideRouteResult(new RidePath(d, duration(d, RIDE_SPEED), from, to), from, to),
                (result, code) -> listener.onRideRouteSearched(result, code));
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        answer(query, (d, from, to) -> new DriveRouteResult(new DrivePath(d, duration(d, DRIVE_SPEED), from, to), from, to),
                (result, code) -> listener.onDriveRouteSearched(result, code));
    }

    /** A route answer from its length in metres and its two points. */
    private interface Route<R> {
        R make(float distance, LatLonPoint from, LatLonPoint to);
    }

    /**
     * Answers on the main looper, when a listener is set: the straight route with CODE_OK, or null
     * with CODE_INVALID_PARAMETER when the query's points are missing or out of range.
     */
    private <R> void answer(Query query, Route<R> route, BiConsumer<R, Integer> send) {
        final FromAndTo ft = query == null ? null : query.getFromAndTo();
        mainHandler.post(() -> {
            if (listener == null) return;
            if (!valid(ft)) {
                send.accept(null, CODE_INVALID_PARAMETER);
                return;
            }
            send.accept(route.make(distance(ft.getFrom(), ft.getTo()), ft.getFrom(), ft.getTo()), CODE_OK);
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
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude(), false),
                new LatLng(b.getLatitude(), b.getLongitude(), false));
    }

    /** Seconds, rounded. */
    static long duration(float metres, float speed) {
        // This is a fixed-speed estimate, unlike AMap, which answers its route service's time. For
        // example, 1000 m walking gives round(1000 / 1.389) = 720 s.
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

    /** The part the route queries share: the two points. */
    abstract static class Query {
        private final FromAndTo fromAndTo;

        Query(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class WalkRouteQuery extends Query {
        public WalkRouteQuery(FromAndTo fromAndTo) {
            super(fromAndTo);
        }
    }

    public static class RideRouteQuery extends Query {
        public RideRouteQuery(FromAndTo fromAndTo) {
            super(fromAndTo);
        }
    }

    /** Mode, points to pass, polygons and road to avoid are not kept: a route is the straight path here. */
    public static class DriveRouteQuery extends Query {
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            super(fromAndTo);
        }
    }
}
