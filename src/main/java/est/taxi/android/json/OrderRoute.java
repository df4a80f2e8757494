/*
 * Holds a route as two point lists that onChanged rebuilds from the "coords" and "coords_source"
 * arrays as RoutePoint objects. Each list is locked on itself while it is rebuilt or read. The
 * readers return new lists, so callers never touch the internal ones.
 */
package est.taxi.android.json;

import android.location.Location;
import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderRoute extends SMapJSON {
    private final ArrayList<RoutePoint> points = new ArrayList<>();
    private final ArrayList<RoutePoint> sourcePoints = new ArrayList<>();

    public OrderRoute() {
        super();
        // Loads null JSON, so the object exists with empty lists before any route data arrives.
        load((String)null);
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    @Override
    protected void onChanged() {
        synchronized (points) {
            // Cleared before refilling, so a missing or empty "coords" array leaves no points; an
            // entry that is not an object is logged and skipped.
            points.clear();
            JSONArray pointsArray = getArray("coords");
            if (pointsArray != null && pointsArray.length() > 0) {
                for (int i=0; i<pointsArray.length(); i++) {
                    try {
                        points.add(new RoutePoint(pointsArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        Log.w("taxi",e);
                    }
                }
            }
        }
        // Locked separately from points, so reading one list does not wait on a rebuild of the
        // other.
        synchronized (sourcePoints) {
            sourcePoints.clear();
            JSONArray srcArray = getArray("coords_source");
            if (srcArray != null && srcArray.length() > 0) {
                for (int i=0; i<srcArray.length(); i++) {
                    try {
                        sourcePoints.add(new RoutePoint(srcArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        Log.w("taxi",e);
                    }
                }
            }
        }
    }

    public ArrayList<Location> getLocations() {
        synchronized (points) {
            ArrayList<Location> locs = new ArrayList<>();
            for (RoutePoint p : points) {
                // Each call creates new Location objects.
                locs.add(p.getLocation());
            }
            return locs;
        }
    }

    public ArrayList<RoutePoint> getSourcePoints() {
        synchronized (sourcePoints) {
            return new ArrayList<>(sourcePoints);
        }
    }
}
