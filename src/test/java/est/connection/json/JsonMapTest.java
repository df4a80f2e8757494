/*
 * Tests of the JSON map types. Loading bad text leaves an empty map whose getters fall back to
 * defaults. Java serialization keeps the parsed content, nested arrays included. The router hands
 * each array element to a new instance rather than to the registered prototype. An address built
 * from the local API rows keeps quotes in the street name.
 */
package est.connection.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import est.taxi.android.json.LocalApiPsgrAddr;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrPosition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class JsonMapTest {

    @Test
    public void emptyNullOrInvalidTextGivesAnEmptyMapWithDefaults() {
        // Null, empty text, text that is not JSON, and a JSON array where an object is expected
        // must all leave the map empty.
        for (String text : new String[] {null, "", "ok\n", "[1,2]"}) {
            PsgrCalcCostResult map = new PsgrCalcCostResult();
            map.load(text);
            assertTrue(map.isEmpty());
            assertNull(map.optString("cost"));
            // The opt getters give null for a missing key, while getLong and getStringOr give the
            // default passed in.
            assertNull(map.optLong("dist"));
            assertEquals(7L, map.getLong("dist", 7L));
            assertEquals("x", map.getStringOr("aFrom", "x"));
        }
    }

    @Test
    public void serializedMapComesBackWhole() throws Exception {
        PsgrCalcCostResult result = new PsgrCalcCostResult();
        result.load("{\"cost\":120.5,\"pos\":[{\"lat\":55.1,\"long\":37.2}]}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round trip through Java serialization: the nested positions array must come back as well
        // as the top-level cost.
        new ObjectOutputStream(bytes).writeObject(result);
        PsgrCalcCostResult back = (PsgrCalcCostResult) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(120.5, back.getCost(), 0);
        assertEquals(37.2, back.getPositions().get(0).getLongitude(), 0);
    }

    @Test
    public void routerHandsEachArrayElementToAFreshInstance() {
        final ArrayList<JsonMap> got = new ArrayList<JsonMap>();
        PsgrPosition prototype = new PsgrPosition();
        JsonRouter router = new JsonRouter().register(prototype, new JsonListener() {
            public void onUpdate(JsonMap map) {
                got.add(map);
            }
        });
        // Only psgr-position has a listener: its two elements make two calls, and the key other is
        // ignored.
        router.dispatch("{\"psgr-position\":[{\"lat\":1},{\"lat\":2}],\"other\":{}}");
        assertEquals(2, got.size());
        assertNotSame(got.get(0), got.get(1));
        // The prototype only tells the router which key and type to build. It is never filled
        // itself.
        assertTrue(prototype.isEmpty());
        assertEquals(2.0, ((PsgrPosition) got.get(1)).getLatitude(), 0);
        router.dispatch("not json"); // dropped: no listener hears of it
        assertEquals(2, got.size());
    }

    @Test
    public void aHouseAddressKeepsQuotesInTheStreetName() throws Exception {
        PsgrAddr addr = new LocalApiPsgrAddr(new JSONObject()
                .put("STREET_SOCR", "st").put("STREET_NAME", "\"Red Star\"").put("HOUSE", "5")).toPsgrAddr();
        // The name is the type abbreviation, a dot, the street name with its quotes, and the house
        // after a space. The street is the same text without the house.
        assertEquals("st. \"Red Star\" 5", addr.getName());
        assertEquals("st. \"Red Star\"", addr.getStreet());
        assertEquals("5", addr.getHouse());
    }
}
