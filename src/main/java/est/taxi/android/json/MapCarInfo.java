/*
 * Describes one car shown on the map. Getters read position, status and driver details from the
 * JSON, and getPinIcon turns the status number into a pin image. updateDistance stores the
 * great-circle distance to a given point so that getDistance and getDistanceText can report it.
 * That distance is object state, not JSON, and stays null until updateDistance gets usable
 * coordinates.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

import star.taxi.android.R;

public class MapCarInfo extends SMapJSON {
    /**
     * In metres; null means unknown.
     */
    private Double distance;

    public MapCarInfo(String json) {
        super();
        load(json);
    }

    public MapCarInfo(JSONObject json) {
        super();
        setJson(json);
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        // Builds an empty instance through the String constructor with null.
        return new MapCarInfo((String)null);
    }

    public int getStatusId() {
        return getInt("id_status", 0);
    }

    public Location getLocation() {
        // The provider name is only a label; the Location carries latitude and longitude, with no
        // time or accuracy set.
        Location loc = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
        loc.setLongitude(getLon());
        loc.setLatitude(getLat());
        return loc;
    }

    public double getLon() {
        return getDouble("lon",0.0);
    }

    public double getLat() {
        return getDouble("lat",0.0);
    }

    /**
     * Statuses 3 to 9 each have their own pin. Any other number, including the default 0 for a
     * missing status, gets the lost pin.
     */
    public int getPinIcon() {
        int resId;
        switch (getStatusId()) {
            case 3:
                resId = R.drawable.ic_map_pin_free;
                break;
            case 4:
                resId = R.drawable.ic_map_pin_run;
                break;
            case 5:
                resId = R.drawable.ic_map_pin_arrive;
                break;
            case 6:
                resId = R.drawable.ic_map_pin_busy;
                break;
            case 7:
                resId = R.drawable.ic_map_pin_repair;
                break;
            case 8:
                resId = R.drawable.ic_map_pin_lunch;
                break;
            case 9:
                resId = R.drawable.ic_map_pin_onwheels;
                break;
            default:
                resId = R.drawable.ic_map_pin_lost;
        }
        return resId;
    }

    public String getDriverName() {
        return getStringOr("driver_name", "");
    }

    public String getStatus() {
        return getStringOr("status", "");
    }

    public String getOrganizationName() {
        return getStringOr("organization_name", "");
    }

    public String getCarName() {
        return getStringOr("car_name", "");
    }

    public String getCarNumber() {
        return getStringOr("car_number", "");
    }

    public String getCarLarge() {
        return getStringOr("car_large", "");
    }

    public long getCarId() {
        return getLong("id_car", -1);
    }

    public long getDistance() {
        // Truncates to whole metres; an unknown distance reports 999999.
        return distance != null ? (long) distance.doubleValue() : 999999L;
    }

    public String getDistanceText() {
        // Whole kilometres, a dot, then the hundreds-of-metres digit: 2345.6 m gives "2.3".
        // Returns null while the distance is unknown.
        return distance != null ? ((int)(distance/1000.0))+"."+(((int)(distance%1000.0))/100) : null;
    }

    public void updateDistance(Location targetLoc) {
        if (targetLoc == null) {
            distance = null;
        } else {
            double ourLat = getLat();
            double ourLon = getLon();
            // A point at exactly 0,0, whether for this car or for the target, counts as having no
            // coordinates and clears the distance.
            if ((ourLat != 0 || ourLon != 0) && (targetLoc.getLatitude() != 0 || targetLoc.getLongitude() != 0)) {
                distance = computeDistance(ourLat, ourLon, targetLoc.getLatitude(), targetLoc.getLongitude());
            } else {
                distance = null;
            }
        }
    }

    public boolean hasCoordinates() {
        // Requires both latitude and longitude to be non-zero.
        return getLat() != 0 && getLon() != 0;
    }

    /**
     * Вычисляет расстояние между двумя точками, лежащими на поверхности Земли.
     *
     * @param latFrom  Широта первой точки, град.
     * @param longFrom Долгота первой точки, град.
     * @param latTo    Широта второй точки, град.
     * @param longTo   Долгота второй точки, град.
     * @return Расстояние между двумя точками, м.
    */
    public double computeDistance(double latFrom, double longFrom, double latTo, double longTo)
    {
        // Earth radius in metres, used by the haversine formula below.
        final double a = 6372795.0;

        double radLatFrom = Math.PI*latFrom/180.0;
        double radLatTo = Math.PI*latTo/180.0;
        double radLongFrom = Math.PI*longFrom/180.0;
        double radLongTo = Math.PI*longTo/180.0;

        // Haversine: twice the radius times the arcsine of the square root of sin² of half the
        // latitude difference, plus the product of the two latitude cosines times sin² of half the
        // longitude difference. One degree of latitude gives about 111 km.
        double d = 2* a* Math.asin(Math.sqrt((Math.sin((radLatTo-radLatFrom)/2)*Math.sin((radLatTo-radLatFrom)/2)) + (Math.cos(radLatFrom)*Math.cos(radLatTo)*Math.sin((radLongFrom-radLongTo)/2)*Math.sin((radLongFrom-radLongTo)/2))));

        return  d;
    }
}
