// Stands in for the missing PlusNumber of the jgl library: adds two numbers into the given Number class.
package COM.objectspace.jgl;

public final class PlusNumber implements BinaryFunction {
    Class type;

    public PlusNumber(Class type) {
        this.type = type;
    }

    public Object apply(Object first, Object second) {
        Number n1 = (Number)first, n2 = (Number)second;
        if (type == Integer.class) return Integer.valueOf(n1.intValue() + n2.intValue());
        if (type == Long.class) return Long.valueOf(n1.longValue() + n2.longValue());
        if (type == Short.class) return Short.valueOf((short)(n1.shortValue() + n2.shortValue()));
        if (type == Byte.class) return Byte.valueOf((byte)(n1.byteValue() + n2.byteValue()));
        if (type == Float.class) return Float.valueOf(n1.floatValue() + n2.floatValue());
        return Double.valueOf(n1.doubleValue() + n2.doubleValue());
    }
}
