package app.core;

/**
 * Where the ad groups of a period sit and how far each of their ads has got, as Timeline's
 * periods report it. States: 0 unavailable, 1 available, 2 skipped, 3 played, 4 failed.
 */
public final class AdPlaybackState {
    public static final AdPlaybackState NONE = new AdPlaybackState(new long[0]);

    public final int adGroupCount;
    public final long[] adGroupTimesUs;
    public final AdGroup[] adGroups;
    public final long contentDurationUs;

    private AdPlaybackState(long[] adGroupTimesUs) {
        this.adGroupCount = adGroupTimesUs.length;
        this.adGroupTimesUs = adGroupTimesUs;
        this.adGroups = new AdGroup[adGroupCount];
        for (int i = 0; i < adGroupCount; i++) {
            adGroups[i] = new AdGroup();
        }
        this.contentDurationUs = com.google.android.exoplayer2.C.TIME_UNSET;
    }

    /**
     * The last ad group at or before positionUs (inside the period) that still has ads to play,
     * or -1.
     */
    public int getAdGroupIndexForPositionUs(long positionUs, long periodDurationUs) {
        if (periodDurationUs != com.google.android.exoplayer2.C.TIME_UNSET && positionUs >= periodDurationUs) {
            return -1;
        }
        for (int i = adGroupCount - 1; i >= 0; i--) {
            if (adGroupTimesUs[i] <= positionUs && adGroups[i].hasUnplayedAds()) {
                return i;
            }
        }
        return -1;
    }

    /** The first ad group after positionUs that still has ads to play, or -1. */
    public int getAdGroupIndexAfterPositionUs(long positionUs) {
        for (int i = 0; i < adGroupCount; i++) {
            if (adGroupTimesUs[i] > positionUs && adGroups[i].hasUnplayedAds()) {
                return i;
            }
        }
        return -1;
    }

    /** The ads of one group; count is -1 while the number of ads is not known yet. */
    public static final class AdGroup {
        public final int count;
        public final int[] states;
        public final long[] durationsUs;

        AdGroup() {
            this.count = -1;
            this.states = new int[0];
            this.durationsUs = new long[0];
        }

        public int getFirstAdIndexToPlay() {
            return getNextAdIndexToPlay(-1);
        }

        /** The first ad after lastPlayedAdIndex that is neither played, skipped nor failed. */
        public int getNextAdIndexToPlay(int lastPlayedAdIndex) {
            int next = lastPlayedAdIndex + 1;
            while (next < states.length && states[next] != 0 && states[next] != 1) {
                next++;
            }
            return next;
        }

        public boolean hasUnplayedAds() {
            return count == -1 || getFirstAdIndexToPlay() < count;
        }
    }
}
