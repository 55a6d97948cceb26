/*
 * Stand-in for a clearcut log event (Google Play services 11.x internal class zze; the logging
 * service can't be had here). A plain holder of the fields that app.core.ClearcutLogEventCreator
 * reads: the logger context, the event bytes, test codes, mendel packages, experiment ids and
 * tokens, and whether to add the phenotype experiment tokens.
 */
package com.google.android.gms.clearcut;

import com.google.android.gms.internal.zzbfv;
import com.google.android.gms.phenotype.ExperimentTokens;

public class zze {
    public final zzbfv context;
    public final byte[] logEventBytes;
    public final int[] testCodes;
    public final String[] mendelPackages;
    public final int[] experimentIds;
    public final byte[][] experimentTokens;
    public final boolean addPhenotypeExperimentTokens;
    public final ExperimentTokens[] phenotypeExperimentTokens;

    public zze(zzbfv context, byte[] logEventBytes, int[] testCodes, String[] mendelPackages,
            int[] experimentIds, byte[][] experimentTokens, boolean addPhenotypeExperimentTokens,
            ExperimentTokens[] phenotypeExperimentTokens) {
        this.context = context;
        this.logEventBytes = logEventBytes;
        this.testCodes = testCodes;
        this.mendelPackages = mendelPackages;
        this.experimentIds = experimentIds;
        this.experimentTokens = experimentTokens;
        this.addPhenotypeExperimentTokens = addPhenotypeExperimentTokens;
        this.phenotypeExperimentTokens = phenotypeExperimentTokens;
    }
}
