/*
 * Converts a tile's x, y and zoom into the longitude/latitude bounding box string that a WMS
 * GetMap request expects. It goes from pixel offsets to projected metres to degrees, then passes
 * each corner through CoordinateConverter.gcj02ToWgs84.
 */
package app.util;

import com.amap.api.maps.model.LatLng;

public class WmsTileMath {
    // WMS常用瓦片大小
    public static int tileSize = 256;

    // 将Web墨卡托Y转换为纬度
    private static double mercatorYToLatitude(double mercatorY) {
        double lat = mercatorY * 8.983152841195214e-06;
        double rad = 2 * Math.atan(Math.exp(lat * (Math.PI / 180))) - Math.PI / 2;
        return rad * (180 / Math.PI);
    }

    // 计算指定缩放级别下的分辨率
    private static double zoomResolution(int zoom) {
        return 156543.03392804062 / Math.pow(2.0, zoom);
    }

    // 将瓦片坐标转换为Web墨卡托米
    private static double tileCoordToMeters(int coord, int zoom) {
        double originShift = 2.0037508342789244E07;
        // Multiplies the pixel offset by the metres per pixel for the zoom and shifts the result
        // so that pixel 0 maps to the negative edge; at zoom 0, pixel 0 gives -20037508.34 and
        // pixel 256 gives +20037508.34.
        return coord * zoomResolution(zoom) - originShift;
    }

    // 构建BBOX参数字符串
    public static String buildBboxParam(int x, int y, int zoom) {
        // 计算瓦片边界（Web墨卡托米）
        double minX = tileCoordToMeters(x * tileSize, zoom);
        // Tile rows count downward while projected Y grows upward, so the negated top edge is the
        // larger Y, which is why minLat comes from maxY and maxLat from minY. At zoom 0 with x = y
        // = 0 the box before conversion is about -180, -85.05, 180, 85.05.
        double minY = -tileCoordToMeters(y * tileSize, zoom); // 注意Y轴反转
        double maxX = tileCoordToMeters((x + 1) * tileSize, zoom);
        double maxY = -tileCoordToMeters((y + 1) * tileSize, zoom); // 注意Y轴反转

        // 转换为经纬度
        double minLon = metersToDegrees(minX);
        double minLat = mercatorYToLatitude(maxY); // 注意Y轴反转
        double maxLon = metersToDegrees(maxX);
        double maxLat = mercatorYToLatitude(minY); // 注意Y轴反转

        LatLng bl_convert = CoordinateConverter.gcj02ToWgs84(new LatLng(minLat, minLon));
        minLat = bl_convert.latitude;
        minLon = bl_convert.longitude;
        LatLng ur_convert = CoordinateConverter.gcj02ToWgs84(new LatLng(maxLat, maxLon));
        maxLat = ur_convert.latitude;
        maxLon = ur_convert.longitude;

        // 构建参数字符串
        return Double.toString(minLon) + "," + Double.toString(minLat) + "," +
                Double.toString(maxLon) + "," + Double.toString(maxLat) + "&width=256&height=256";
    }

    // 将米转换为度（经度）
    private static double metersToDegrees(double meters) {
        return meters * 8.983152841195214e-06;
    }
}
