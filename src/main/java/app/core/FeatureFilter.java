/*
 * Declares a contract for filtering Feature objects, configured from an integer list and
 * resettable.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;

import java.util.List;

public interface FeatureFilter {
    void setFeatures(List<Integer> featureList);

    int size();
    boolean check(Feature feature);
    boolean accept(Feature feature);
    void reset();

    boolean hasType(int type);
}
