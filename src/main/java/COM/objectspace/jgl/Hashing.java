package COM.objectspace.jgl;

/**
  Hash code computations over containers and iterator ranges.

  <p><b>hashBuckets</b>: combines the hash codes of up to a fixed number
  of sampled elements, each divided by a position-dependent factor.

  <p><b>hashXor</b>: XORs the hash codes of all elements together.

  <p>The range versions advance the iterator passed as <code>first</code>.
*/
public final class Hashing {
    // MEMBERS --------------------------------------------------------------

    /**
      Number of buckets the range is sampled across.
     */
    static final int BUCKET_SIZE = 16;

    public static int hashBuckets(Container r) {
        return hashRangeBuckets(r.begin(), r.end());
    }

    public static int hashRangeBuckets(ForwardIterator first, ForwardIterator last) {
        // initializations
        final int fmod = BUCKET_SIZE;
        int return_value = 0;
        // distanceTo walks the whole range once before sampling.
        int distance = first.distanceTo(last);
        int distance_count = 0;
        int jump_size = 1;

        // make distances go faster, if the valid range is much
        // bigger than the number of buckets to hash across
        if (distance >= BUCKET_SIZE) {
            // Example: 40 elements give a jump of 2 after skipping 8, so 16 elements are hashed.
            jump_size = distance / BUCKET_SIZE;
            // in case of remainder on large-sized containers
            first.advanceBy(distance % BUCKET_SIZE);
        }

        // Moves the caller's first. Each hash code is divided by 1 to 16 according to sample
        // position (e.g. the third by 3), then XORed.
        while (!first.equals(last)) {
            // null elements are skipped
            if (first.getValue() != null)
                return_value = return_value ^ (first.getValue().hashCode()
                                               / ((distance_count % fmod) + 1));
            ++distance_count;
            // Each jump must land exactly on last; the earlier skip leaves a multiple of the jump
            // size.
            first.advanceBy(jump_size);
        }
        return return_value;
    }

    public static int hashXor(Container r) {
        return hashRangeXor(r.begin(), r.end());
    }

    public static int hashRangeXor(ForwardIterator first, ForwardIterator last) {
        // returns the hash value
        int return_value = 0;
        // XOR ignores order, so the same elements in any order give the same hash; this also moves
        // the caller's first.
        while (!first.equals(last)) {
            // null elements are skipped
            if (first.getValue() != null)
                return_value = return_value ^ first.getValue().hashCode();
            first.increment();
        }
        return return_value;
    }
}
