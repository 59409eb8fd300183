// Stands in for the missing MinusNumber of the jgl library: subtracts the second number from the first.
package COM.objectspace.jgl;

public final class MinusNumber implements BinaryFunction {
    public Object apply(Object first, Object second) {
        Number n1 = (Number)first, n2 = (Number)second;
        if (n1 instanceof Double || n1 instanceof Float || n2 instanceof Double || n2 instanceof Float)
            return Double.valueOf(n1.doubleValue() - n2.doubleValue());
        if (n1 instanceof Long || n2 instanceof Long)
            return Long.valueOf(n1.longValue() - n2.longValue());
        return Integer.valueOf(n1.intValue() - n2.intValue());
    }
}
