package COM.objectspace.jgl;

/**
  Capacity settings used to configure containers.
*/
final class Allocator {
    /**
      Default capacity for containers.
     */
    public static int getDefaultCapacity() {
        return 1024;
    }

    /**
      Maximum capacity for containers.
     */
    public static int getMaxCapacity() {
        // Largest int value; sizes are ints, so no container can report a larger limit.
        return Integer.MAX_VALUE;
    }
}
