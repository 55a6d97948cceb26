/*
 * Keeps weighted samples in a window whose total weight never exceeds maxWeight, evicting or
 * shrinking the oldest samples. Additions need the list in insertion order, while percentile
 * queries need value order. sortMode tracks the current order so a re-sort happens only when the
 * next call needs the other one. Evicted Sample objects go into a small pool for reuse.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Calculates percentiles over a sliding window of weighted samples.
 */
public class SlidingPercentile{

    public static final Comparator<Sample> VALUE_COMPARATOR =
            (a, b) -> Float.compare(a.value, b.value);

    /**
     * Indices count up from 0 between resets, so this orders samples by insertion order.
     */
    public static final Comparator<Sample> INDEX_COMPARATOR =
            (a, b) -> a.index - b.index;

    /**
     * At most five evicted samples are pooled; further ones are dropped for the garbage collector.
     */
    private static final int MAX_RECYCLED = 5;

    private static final int SORT_BY_INDEX = 1;
    private static final int SORT_BY_VALUE = 0;
    private static final int SORT_NONE = -1;

    public final int maxWeight;
    public final Sample[] recycledSamples;
    public final ArrayList<Sample> samples;

    public int totalWeight;
    public int recycledCount;
    public int nextSortIndex;
    public int sortMode;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
        recycledSamples = new Sample[MAX_RECYCLED];
        samples = new ArrayList<>();
        sortMode = SORT_NONE;
    }

    public void addSample(int weight, float value) {
        // Eviction treats element 0 as the oldest, so insertion order must be restored before
        // adding.
        ensureSortedByIndex();

        Sample newSample;
        if (recycledCount > 0) {
            newSample = recycledSamples[--recycledCount];
        } else {
            newSample = new Sample();
        }

        newSample.index = nextSortIndex++;
        newSample.value = value;
        newSample.weight = weight;
        samples.add(newSample);

        totalWeight += weight;
        // With maxWeight 10 and weights [4,5], adding 3 gives total 12 and excess 2; the oldest
        // shrinks to 2, leaving 10. Adding 6 instead gives 15: the 4 is evicted, and then the 5
        // shrinks to 4.
        while (totalWeight > maxWeight) {
            int excessWeight = totalWeight - maxWeight;
            Sample oldestSample = samples.get(0);
            if (oldestSample.weight <= excessWeight) {
                totalWeight -= oldestSample.weight;
                samples.remove(0);
                if (recycledCount < MAX_RECYCLED) {
                    recycledSamples[recycledCount++] = oldestSample;
                }
            } else {
                oldestSample.weight -= excessWeight;
                totalWeight -= excessWeight;
            }
        }
    }

    public float getPercentile(float percentile) {
        ensureSortedByValue();
        // With values 1, 5 and 9 at weights 2, 3 and 5, total 10 and percentile 0.5 give desired
        // 5. The running weight reaches 2 and then 5, so the result is 5.
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample currentSample = samples.get(i);
            accumulatedWeight += currentSample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return currentSample.value;
            }
        }
        // Clamp to maximum value or NaN if no values.
        return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
    }

    /**
     * The recycle pool and its count are kept, so pooled samples survive a reset.
     */
    public void reset() {
        samples.clear();
        sortMode = SORT_NONE;
        totalWeight = 0;
        nextSortIndex = 0;
    }

    public final void ensureSortedByValue() {
        if (sortMode != SORT_BY_VALUE) {
            Collections.sort(samples, VALUE_COMPARATOR);
            sortMode = SORT_BY_VALUE;
        }
    }

    public final void ensureSortedByIndex() {
        if (sortMode != SORT_BY_INDEX) {
            Collections.sort(samples, INDEX_COMPARATOR);
            sortMode = SORT_BY_INDEX;
        }
    }

    /**
     * Mutable record reused from the pool; index is its insertion order and weight may shrink
     * during eviction.
     */
    public static class Sample {
        public int index;
        public int weight;
        public float value;

        public Sample() {
        }
    }

}
