/*
 * Serializes the JSON as text because JsonMap itself is not serializable. On reading, JsonMap's
 * constructor first sets an empty object, then load replaces it and runs onChanged.
 */
package est.connection.json;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A JsonMap that travels in Bundles: it is serialized as its JSON text.
 */
public abstract class SMapJSON extends JsonMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        load((String) in.readObject());
    }
}
