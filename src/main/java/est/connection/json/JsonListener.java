/*
 * Receives each map that JsonRouter builds for a registered key.
 */
package est.connection.json;

public interface JsonListener {
    void onUpdate(JsonMap map);
}
