// Stands in for the missing Pair of the jgl library: two values held together.
package COM.objectspace.jgl;

import java.io.Serializable;

public final class Pair implements Serializable {
    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
