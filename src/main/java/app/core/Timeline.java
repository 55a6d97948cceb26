package app.core;

import android.util.Pair;

/**
 * An abstract list of windows and periods. Subclasses supply the counts, per-index lookups and uid
 * lookup, and navigation between windows and periods is built on these here.
 */
public abstract class Timeline{

    /**
     * A timeline period optionally defining ad groups and ads.
     */
    public static final class Period {

        /**
         * An identifier for the period.
         */
        public Object id;

        /**
         * The unique identifier of the period.
         */
        public Object uid;

        /**
         * The index of the window to which this period belongs.
         */
        public int windowIndex;

        /**
         * The duration of this period in microseconds.
         */
        public long durationUs;

        /**
         * The position of the start of this period relative to the start of the window to which it
         * belongs, in microseconds.
         */
        public long positionInWindowUs;

        /**
         * The ad playback state for this period.
         */
        public AdPlaybackState adPlaybackState;

        /**
         * Creates an empty period.
         */
        public Period() {
            // A new period has no ads until set() supplies an ad state.
            adPlaybackState = AdPlaybackState.NONE;
        }

        /**
         * Sets the data held by this period, without ads.
         *
         * @param id See {@link #id}.
         * @param uid See {@link #uid}.
         * @param windowIndex See {@link #windowIndex}.
         * @param durationUs See {@link #durationUs}.
         * @param positionInWindowUs See {@link #getPositionInWindowUs()}.
         * @return This period, for convenience.
         */
        public Timeline.Period set(
                Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs) {
            // Delegates with AdPlaybackState.NONE, so any previous ad state is replaced, not kept.
            return set(
                    id,
                    uid,
                    windowIndex,
                    durationUs,
                    positionInWindowUs,
                    AdPlaybackState.NONE);
        }

        /**
         * Sets the data held by this period.
         *
         * @param id See {@link #id}.
         * @param uid See {@link #uid}.
         * @param windowIndex See {@link #windowIndex}.
         * @param durationUs See {@link #durationUs}.
         * @param positionInWindowUs See {@link #getPositionInWindowUs()}.
         * @param adPlaybackState See {@link #adPlaybackState}.
         * @return This period, for convenience.
         */
        public Timeline.Period set(
                Object id,
                Object uid,
                int windowIndex,
                long durationUs,
                long positionInWindowUs,
                AdPlaybackState adPlaybackState) {
            // Every field is overwritten, so one Period instance can be reused across lookups
            // without stale values.
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            this.positionInWindowUs = positionInWindowUs;
            this.adPlaybackState = adPlaybackState;
            return this;
        }

        /**
         * Returns the number of ad groups in the period.
         */
        public int getAdGroupCount() {
            return adPlaybackState.adGroupCount;
        }

        /**
         * Returns the time of the ad group at index {@code adGroupIndex} in the period, in
         * microseconds.
         *
         * @param adGroupIndex The ad group index.
         */
        public long getAdGroupTimeUs(int adGroupIndex) {
            // The index must be below getAdGroupCount(), or the array access throws.
            return adPlaybackState.adGroupTimesUs[adGroupIndex];
        }

        /**
         * @param adGroupIndex The ad group index.
         */
        public int getNextAdIndexToPlay(int adGroupIndex) {
            return adPlaybackState.adGroups[adGroupIndex].getFirstAdIndexToPlay();
        }

        /**
         * Returns the duration of the ad at index {@code adIndexInAdGroup} in the ad group at {@code
         * adGroupIndex}, in microseconds, or an unset time if the ad count of the group is unknown.
         *
         * @param adGroupIndex The ad group index.
         * @param adIndexInAdGroup The ad index in the ad group.
         */
        public long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[adGroupIndex];
            // A count of -1 means the group's ad count is unknown. The unset time value is then
            // returned instead of reading durationsUs.
            return adGroup.count != -1 ? adGroup.durationsUs[adIndexInAdGroup] : -9223372036854775807L;
        }

        /**
         * @param adGroupIndex The ad group index.
         * @param adIndexInAdGroup The ad index in the ad group.
         */
        public int getAdState(int adGroupIndex, int adIndexInAdGroup) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[adGroupIndex];
            return adGroup.count != -1 ? adGroup.states[adIndexInAdGroup] : 0;
        }

        /**
         * Returns whether the ad at index {@code adIndexInAdGroup} in ad group {@code adGroupIndex}
         * is available for loading.
         *
         * @param adGroupIndex The ad group index.
         * @param adIndexInAdGroup The ad index in the ad group.
         */
        public boolean isAdAvailable(int adGroupIndex, int adIndexInAdGroup) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.adGroups[adGroupIndex];
            // An ad in a group with an unknown count is never available. Otherwise its state must
            // be nonzero.
            return adGroup.count != -1
                    && adGroup.states[adIndexInAdGroup] != 0;
        }

        /**
         * Returns the index of the ad group that should be played before the specified {@code
         * positionUs}.
         *
         * @param positionUs The period position at which to start playback, in microseconds.
         */
        public int getAdGroupIndexForPositionUs(long positionUs) {
            // The result comes from the ad state, and durationUs is passed along, so it must be
            // set before calling.
            return adPlaybackState.getAdGroupIndexForPositionUs(positionUs, durationUs);
        }

        /**
         * Returns the index of the next ad group after {@code positionUs} that should be played.
         *
         * @param positionUs The period position at which to start playback, in microseconds.
         */
        public int getAdGroupIndexAfterPositionUs(long positionUs) {
            return adPlaybackState.getAdGroupIndexAfterPositionUs(positionUs);
        }

        /**
         * Returns the duration of the period in microseconds.
         */
        public long getDurationUs() {
            return durationUs;
        }

        /**
         * @param adGroupIndex The ad group index.
         */
        public boolean hasUnplayedAds(int adGroupIndex) {
            return adPlaybackState.adGroups[adGroupIndex].hasUnplayedAds();
        }

        /**
         * Returns the total number of ads defined by the specified ad group.
         *
         * @param adGroupIndex The ad group index.
         */
        public int getAdCount(int adGroupIndex) {
            return adPlaybackState.adGroups[adGroupIndex].count;
        }

        /**
         * Returns the content duration of the ad playback state, in microseconds.
         */
        public long getContentDurationUs() {
            return adPlaybackState.contentDurationUs;
        }

        /**
         * Returns the position of the start of this period relative to the start of the window to which
         * it belongs, in milliseconds.
         */
        public long getPositionInWindowMs() {
            return TimeUnits.usToMs(positionInWindowUs);
        }

        /**
         * Returns the position of the start of this period relative to the start of the window to which
         * it belongs, in microseconds.
         */
        public long getPositionInWindowUs() {
            return positionInWindowUs;
        }
    }

    /**
     * Holds information about a window in a {@link Timeline}. A window is a region of media defined
     * by one or more {@link Period Periods}.
     */
    public static final class Window2 {


        /**
         * A UID for the window.
         */
        public Object uid;

        /**
         * The start time of the presentation to which this window belongs, in milliseconds.
         */
        public long presentationStartTimeMs;

        /**
         * The window's start time, in milliseconds.
         */
        public long windowStartTimeMs;

        /**
         * Whether it is possible to seek within the window.
         */
        public boolean isSeekable;

        /**
         * Whether the window may change when the timeline is updated.
         */
        public boolean isDynamic;

        /**
         * The default position of the window, in microseconds.
         */
        public long defaultPositionUs;

        /**
         * The duration of the window in microseconds.
         */
        public long durationUs;

        /**
         * The index of the first period that belongs to this window.
         */
        public int firstPeriodIndex;

        /**
         * The index of the last period that belongs to this window.
         */
        public int lastPeriodIndex;

        /**
         * The position of the start of this window relative to the start of the first period belonging
         * to it, in microseconds.
         */
        public long positionInFirstPeriodUs;

        /**
         * Sets the data held by this window.
         *
         * @param uid See {@link #uid}.
         * @param presentationStartTimeMs See {@link #presentationStartTimeMs}.
         * @param windowStartTimeMs See {@link #windowStartTimeMs}.
         * @param isSeekable See {@link #isSeekable}.
         * @param isDynamic See {@link #isDynamic}.
         * @param defaultPositionUs See {@link #getDefaultPositionUs()}.
         * @param durationUs See {@link #durationUs}.
         * @param firstPeriodIndex See {@link #firstPeriodIndex}.
         * @param lastPeriodIndex See {@link #lastPeriodIndex}.
         * @param positionInFirstPeriodUs See {@link #getPositionInFirstPeriodUs()}.
         * @return This window, for convenience.
         */
        public Timeline.Window2 set(
                Object uid,
                long presentationStartTimeMs,
                long windowStartTimeMs,
                boolean isSeekable,
                boolean isDynamic,
                long defaultPositionUs,
                long durationUs,
                int firstPeriodIndex,
                int lastPeriodIndex,
                long positionInFirstPeriodUs) {
            // Like Period.set, this overwrites every field, so a reused Window2 carries nothing
            // over.
            this.uid = uid;
            this.presentationStartTimeMs = presentationStartTimeMs;
            this.windowStartTimeMs = windowStartTimeMs;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            this.firstPeriodIndex = firstPeriodIndex;
            this.lastPeriodIndex = lastPeriodIndex;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
            return this;
        }

        /**
         * Returns the default position relative to the start of the window at which to begin playback,
         * in milliseconds.
         */
        public long getDefaultPositionMs() {
            return TimeUnits.usToMs(defaultPositionUs);
        }

        /**
         * Returns the default position relative to the start of the window at which to begin playback,
         * in microseconds.
         */
        public long getDefaultPositionUs() {
            return defaultPositionUs;
        }

        /**
         * Returns the duration of the window in milliseconds.
         */
        public long getDurationMs() {
            return TimeUnits.usToMs(durationUs);
        }

        /**
         * Returns the position of the start of this window relative to the start of the first period
         * belonging to it, in microseconds.
         */
        public long getPositionInFirstPeriodUs() {
            return positionInFirstPeriodUs;
        }
    }

    /**
     * An empty timeline.
     */
    public static final Timeline EMPTY =
            new Timeline() {
                // The empty timeline has no windows or periods. Index lookups throw
                // IndexOutOfBoundsException and a uid lookup returns -1.
                @Override
                public int getWindowCount() {
                    return 0;
                }

                @Override
                public Window2 getWindow(
                        int windowIndex, Window2 window, boolean setIds, long defaultPositionProjectionUs) {
                    throw new IndexOutOfBoundsException();
                }

                @Override
                public int getPeriodCount() {
                    return 0;
                }

                @Override
                public Period getPeriod(int periodIndex, Period period, boolean setIds) {
                    throw new IndexOutOfBoundsException();
                }

                @Override
                public int getIndexOfPeriod(Object uid) {
                    return -1;
                }

                @Override
                public Object getUidOfPeriod(int periodIndex) {
                    throw new IndexOutOfBoundsException();
                }
            };

    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    /**
     * Returns the first window index in the playback order.
     *
     * @param shuffleModeEnabled Whether shuffling is enabled.
     * @return The first window index in the playback order, or -1 if the timeline is empty.
     */
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        // shuffleModeEnabled is ignored here, so the first index is 0 unless a subclass overrides
        // this.
        return isEmpty() ? -1 : 0;
    }

    /**
     * Returns the last window index in the playback order.
     *
     * @param shuffleModeEnabled Whether shuffling is enabled.
     * @return The last window index in the playback order, or -1 if the timeline is empty.
     */
    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        // With three windows this returns 2; an empty timeline gives -1.
        return isEmpty() ? -1 : getWindowCount() - 1;
    }

    /**
     * Populates a {@link Window2} with data for the window at the specified index.
     *
     * @param windowIndex The index of the window.
     * @param window The {@link Window2} to populate. Must not be null.
     * @return The populated {@link Window2}, for convenience.
     */
    public final Window2 getWindow(int windowIndex, Window2 window) {
        // Uses setIds false and no default-position projection.
        return getWindow(windowIndex, window, false);
    }

    public final Window2 getWindow(
            int windowIndex, Window2 window, boolean setIds) {
        return getWindow(windowIndex, window, setIds, /* defaultPositionProjectionUs= */ 0L);
    }

    public abstract Window2 getWindow(
            int windowIndex, Window2 window, boolean setTag, long defaultPositionProjectionUs);
    /**
     * Returns the index of the period following the period at {@code windowIndex} depending on the
     * {@code repeatMode} and whether shuffling is enabled.
     *
     * @param windowIndex The index of the period.
     * @param period A {@link Period} to be used internally. Must not be null.
     * @param window A {@link Window2} to be used internally. Must not be null.
     * @param repeatMode The repeat mode to use.
     * @param shuffleModeEnabled Whether shuffling is enabled.
     * @return The index of the next period, or -1 if this is the last period in the playback order.
     */
    public final int getNextWindowIndex(
            int windowIndex,
            Period period,
            Window2 window,
            int repeatMode,
            boolean shuffleModeEnabled) {
        // windowIndex is used here as a period index. previousPeriodIndex receives the index of
        // the window that period belongs to.
        int previousPeriodIndex = getPeriod(windowIndex, period).windowIndex;
        // The repeat mode matters only when the period is the last of its window. Inside a window
        // the next period is simply the following index.
        if (getWindow(previousPeriodIndex, window).lastPeriodIndex == windowIndex) {
            int nextWindowIndex =
                    getNextIndex(previousPeriodIndex, repeatMode, shuffleModeEnabled);
            if (nextWindowIndex == -1) {
                // The next period is in a new window, but there is no next window.
                return -1;
            }
            // Window 0 holds periods 0 to 2 and window 1 holds 3 and 4. From period 2 the result
            // is 3. From period 4 it is -1 with mode 0, 3 with mode 1 and 0 with mode 2.
            return getWindow(nextWindowIndex, window).firstPeriodIndex;
        }
        return windowIndex + 1;
    }

    /**
     * Returns the next window index. This is either the index directly after {@code windowIndex} if
     * later windows exist or the first window index in the timeline.
     *
     * @param windowIndex The window index.
     * @param repeatMode The repeat mode.
     * @param shuffleModeEnabled Whether shuffling is enabled.
     * @return The next window index, or -1 if this is the last window.
     */
    public int getNextIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        switch (repeatMode) {
            // Mode 0 stops after the last window.
            case 0:
                return windowIndex == getLastWindowIndex(shuffleModeEnabled) ? -1 : windowIndex + 1;
            // Mode 1 repeats the same window.
            case 1:
                return windowIndex;
            // Mode 2 wraps from the last window back to the first.
            case 2:
                return windowIndex == getLastWindowIndex(shuffleModeEnabled)
                        ? getFirstWindowIndex(shuffleModeEnabled)
                        : windowIndex + 1;
            default:
                // Any other repeat mode is rejected.
                throw new IllegalStateException();
        }
    }

    /**
     * Returns the previous window index. This is either the index directly before {@code windowIndex}
     * if earlier windows exist or the last window index in the timeline.
     *
     * @param windowIndex The window index.
     * @param repeatMode The repeat mode.
     * @param shuffleModeEnabled Whether shuffling is enabled.
     * @return The previous window index, or -1 if this is the first window.
     */
    public int getPreviousIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        switch (repeatMode) {
            case 0:
                // This mirrors getNextIndex. Mode 0 stops at the first window, mode 1 stays put
                // and mode 2 wraps to the last.
                return windowIndex == getFirstWindowIndex(shuffleModeEnabled) ? -1 : windowIndex - 1;
            case 1:
                return windowIndex;
            case 2:
                return windowIndex == getFirstWindowIndex(shuffleModeEnabled)
                        ? getLastWindowIndex(shuffleModeEnabled)
                        : windowIndex - 1;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Returns whether no window exists.
     */
    public final boolean isEmpty() {
        // Emptiness depends on the window count only.
        return getWindowCount() == 0;
    }

    /**
     * Returns whether the period at the given index is the last period in the playback order.
     *
     * @param windowIndex A period index.
     * @param repeatMode A repeat mode.
     * @param shuffleModeEnabled Whether shuffling is enabled.
     */
    public final boolean isLastPeriod(
            int windowIndex, Period period, Window2 window, int repeatMode, boolean shuffleModeEnabled) {
        // With the base index rules, modes 1 and 2 always find a next period, so only mode 0 can
        // make this true.
        return getNextWindowIndex(windowIndex, period, window, repeatMode, shuffleModeEnabled)
                == -1;
    }

    public abstract Object getUidOfPeriod(int periodIndex);

    /**
     * Populates a {@link Period} with data for the period at the specified index.
     *
     * @param periodIndex The index of the period.
     * @param period The {@link Period} to populate. Must not be null.
     * @return The populated {@link Period}, for convenience.
     */
    public final Period getPeriod(int periodIndex, Period period) {
        // Passes setIds false, so callers should not read id or uid from the result.
        return getPeriod(periodIndex, period, /* setIds= */ false);
    }

    /**
     * Populates a {@link Period} with data for the period with the specified unique identifier.
     *
     * @param uid The unique identifier of the period.
     * @param period The {@link Period} to populate.
     * @return The populated {@link Period}, for convenience.
     */
    public Period getPeriodByUid(Object uid, Period period) {
        int index = getIndexOfPeriod(uid);
        // setIds is true here, so the returned period carries its uid.
        return getPeriod(index, period, /* setIds= */ true);
    }

    /**
     * Populates a {@link Period} with data for the period at the specified index. If {@code
     * setIds} is true, the {@link Period#id} and {@link Period#uid} fields are populated.
     *
     * @param periodIndex The index of the period.
     * @param period The {@link Period} to populate. Must not be null.
     * @param setIds Whether the {@link Period#id} and {@link Period#uid} fields should be populated.
     * @return The populated {@link Period}, for convenience.
     */
    public abstract Period getPeriod(
            int periodIndex, Period period, boolean setIds);

    /**
     * Returns the period uid and the position in that period for the given window position.
     *
     * @param window A writable {@link Window2}.
     * @param period A writable {@link Period}.
     * @param windowIndex The index of the window.
     * @param windowPositionUs The start position in the window, in microseconds, or an unset time
     *     to use the window's default position.
     * @return A pair of the uid of the period and the corresponding position in the period, in
     *     microseconds.
     */
    public final Pair<Object, Long> getPositionInWindow(
            Window2 window,
            Period period,
            int windowIndex,
            long windowPositionUs) {
        // The projection is zero. This fails in checkNotNull wherever getPeriodPosition would
        // return null, which is when the window has no default position.
        return Preconditions2.checkNotNull(getPeriodPosition(
                window,
                period,
                windowIndex,
                windowPositionUs,
                /* defaultPositionProjectionUs= */ 0));
    }

    /**
     * Same as {@link #getPositionInWindow(Window2, Period, int, long)} but with a {@code
     * defaultPositionProjectionUs}, and returning null if the window has no default position.
     *
     * @param window A writable {@link Window2}.
     * @param period A writable {@link Period}.
     * @param windowIndex The index of the window.
     * @param windowPositionUs The start position in the specified window, in microseconds,
     *     or an unset time to use the window's default position.
     * @param defaultPositionProjectionUs A duration into the future by which the window's position
     *     should be projected.
     * @return A pair of the uid of the period and the corresponding position in the period, in
     *     microseconds.
     */
    public final Pair<Object, Long> getPeriodPosition(
            Window2 window,
            Period period,
            int windowIndex,
            long windowPositionUs,
            long defaultPositionProjectionUs) {
        // windowIndex must lie in [0, getWindowCount()) and is checked before the window is read.
        Preconditions2.checkIndex(windowIndex, 0, getWindowCount());
        getWindow(windowIndex, window, false, defaultPositionProjectionUs);
        // An unset position falls back to the window default. If that is unset too, no position
        // exists and null is returned.
        if (windowPositionUs == -9223372036854775807L) {
            windowPositionUs = window.getDefaultPositionUs();
            if (windowPositionUs == -9223372036854775807L) {
                return null;
            }
        }
        int periodIndex = window.firstPeriodIndex;
        // Window positions are offset by where the window starts inside its first period.
        long periodPositionUs = window.getPositionInFirstPeriodUs() + windowPositionUs;
        long periodDurationUs = getPeriod(periodIndex, period, true).getDurationUs();
        // Walks forward through the window's periods until the position falls inside one. It stops
        // early at a period of unknown duration or at the window's last period, so the result may
        // lie past that period's duration. With offset 0 and periods of 5,000,000 and 4,000,000
        // us, position 7,000,000 us lands in the second period at 2,000,000 us.
        while (periodDurationUs != -9223372036854775807L
                && periodPositionUs >= periodDurationUs
                && periodIndex < window.lastPeriodIndex) {
            periodPositionUs -= periodDurationUs;
            periodDurationUs = getPeriod(++periodIndex, period, true).getDurationUs();
        }
        // Every getPeriod call above used setIds true so that uid is filled, yet a null uid still
        // fails here.
        return Pair.create(Preconditions2.checkNotNull(period.uid), periodPositionUs);
    }

    /**
     * Returns the index of the period identified by its unique {@code uid}.
     *
     * @param uid A unique identifier for a period.
     * @return The index of the period.
     */
    public abstract int getIndexOfPeriod(Object uid);

}
