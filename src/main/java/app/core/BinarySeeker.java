package app.core;

import com.google.android.exoplayer2.C;

import java.io.IOException;

/**
 * Seeks in a stream with a binary search over its byte positions.
 */
public abstract class BinarySeeker {

  /**
   * Consulted on every search step and reset whenever a seek finishes.
   */
  public final SeekOperation seekOperation;

  public final int seekDistanceThreshold;
  public final BinarySeekMap seekMap;

  /**
   * Non-null only while a seek is in progress: prepareSearch sets it, finishSeek clears it, and
   * isSeeking reports which.
   */
  public SearchState searchState;

  /**
   * @param positionMapper Maps a seek time before the position is interpolated.
   * @param seekOperation Used to interact with the stream when seeking.
   * @param durationUs The total duration of the stream.
   * @param floorTimeUs The floor time at {@code floorPosition}.
   * @param ceilingTimeUs The ceiling time at {@code ceilingPosition}.
   * @param floorPosition The lowest known byte position.
   * @param ceilingPosition The highest known byte position.
   * @param approxBytesPerFrame Subtracted from each interpolated position.
   * @param seekDistanceThreshold If the search interval is not larger than this value then the
   *     seek finishes at the floor of the interval.
   */
  public BinarySeeker(
      PositionMapper positionMapper,
      SeekOperation seekOperation,
      long durationUs,
      long floorTimeUs,
      long ceilingTimeUs,
      long floorPosition,
      long ceilingPosition,
      long approxBytesPerFrame,
      int seekDistanceThreshold) {
    this.seekOperation = seekOperation;
    this.seekDistanceThreshold = seekDistanceThreshold;
    seekMap =
        new BinarySeekMap(
            /* positionMapper= */ positionMapper,
            /* durationUs= */ durationUs,
            /* floorTimeUs= */ floorTimeUs,
            /* ceilingTimeUs= */ ceilingTimeUs,
            /* floorPosition= */ floorPosition,
            /* ceilingPosition= */ ceilingPosition,
            /* approxBytesPerFrame= */ approxBytesPerFrame);
  }

  public final SeekMap getSeekMap() {
    return seekMap;
  }

  /** Performs a single step of the seek operation. */
  public int performSeek(ExtractorInput input, PositionHolder seekPositionHolder, SeekOptions seekOptions)
      throws InterruptedException, IOException {
    SeekOperation seekOperation = Assertions.checkStateNotNull(this.seekOperation);
    while (true) {
      SearchState searchState = Assertions.checkStateNotNull(this.searchState);
      // getLowTimeUs and getHighTimeUs return the floor and ceiling byte positions, so the
      // threshold test below compares bytes.
      long floorPosition = searchState.getLowTimeUs();
      long ceilingPosition = searchState.getHighTimeUs();
      // Recomputed after each bound update, so every pass of the loop probes a new position inside
      // the narrowed interval.
      long searchPosition = SearchState.getNextPosition(searchState);
      if (ceilingPosition - floorPosition <= seekDistanceThreshold) {
        // The interval is small enough; finish at its floor.
        finishSeek(/* isTimeUsInCurrentFile= */ false, floorPosition);
        return resolvePosition(input, floorPosition, seekPositionHolder);
      }
      // Only forward skips of at most 256 KiB happen in place. Otherwise the step returns 1 with
      // the search position stored in the holder.
      if (!skipTo(input, searchPosition)) {
        // Too far to skip; the input has to be repositioned.
        return resolvePosition(input, searchPosition, seekPositionHolder);
      }
      input.resetPeekPosition();
      // The operation receives the mapped target time kept as estimatedPosition, not the
      // interpolated byte position.
      SeekResult seekResult = seekOperation.seekTo(input, SearchState.getEstimatedPosition(searchState), seekOptions);
      switch (seekResult.getType()) {
        // LOW and HIGH narrow the interval and loop again; only the other types return.
        case SeekResult.TYPE_SEEK_TARGET_LOW:
          searchState.setLowBound(seekResult.getTargetPosition(), seekResult.getNextPosition());
          break;
        case SeekResult.TYPE_SEEK_TARGET_HIGH:
          searchState.setHighBound(seekResult.getTargetPosition(), seekResult.getNextPosition());
          break;
        case SeekResult.TYPE_NO_SEEK:
          finishSeek(/* isTimeUsInCurrentFile= */ false, searchPosition);
          return resolvePosition(input, searchPosition, seekPositionHolder);
        case SeekResult.TYPE_SEEK_TARGET_FOUND:
          finishSeek(/* isTimeUsInCurrentFile= */ true, seekResult.getNextPosition());
          // If the found position lies behind the input or more than 256 KiB ahead, the skip is
          // refused and resolvePosition hands the position back instead.
          skipTo(input, seekResult.getNextPosition());
          return resolvePosition(input, seekResult.getNextPosition(), seekPositionHolder);
        // Reached by a SeekResult built directly with a type outside the four constants.
        default:
          throw new IllegalStateException("Invalid case");
      }
    }
  }

  public final boolean isSeeking() {
    return searchState != null;
  }

  /**
   * State is cleared before the callback runs, so onSeekFinished sees isSeeking() return false and
   * may start a new search.
   */
  public final void finishSeek(boolean isTimeUsInCurrentFile, long position) {
    searchState = null;
    seekOperation.reset();
    onSeekFinished(isTimeUsInCurrentFile, position);
  }

  /**
   * Called when a seek operation has finished.
   *
   * @param timeUsIsCurrentFile True if the seek operation found the target, false otherwise.
   * @param finalSeekPosition The position from which the input should be read.
   */
  public void onSeekFinished(boolean timeUsIsCurrentFile, long finalSeekPosition) {}

  /**
   * Returns 0 when the input already sits at the target. Otherwise it stores the target in
   * positionHolder and returns 1.
   */
  public final int resolvePosition(
      ExtractorInput input, long targetPosition, PositionHolder positionHolder) {
    if (targetPosition == input.getPosition()) {
      return 0;
    }
    positionHolder.position = targetPosition;
    return 1;
  }

  /**
   * A repeated request for the same time keeps the narrowed bounds. A different time restarts from
   * the seek map's full interval.
   */
  public final void prepareSearch(long timeUs) {
    if (searchState == null || SearchState.getTimeUs(searchState) != timeUs) {
      searchState = createSearchState(timeUs);
    }
  }

  /**
   * Starts from the bounds given at construction; the mapped time becomes estimatedPosition.
   */
  public SearchState createSearchState(long timeUs) {
    return new SearchState(
        /* timeUs= */ timeUs,
        /* estimatedPosition= */ seekMap.mapTime(timeUs),
        /* floorTimeUs= */ BinarySeekMap.getFloorTimeUs(seekMap),
        /* ceilingTimeUs= */ BinarySeekMap.getCeilingTimeUs(seekMap),
        /* floorPosition= */ BinarySeekMap.getFloorPosition(seekMap),
        /* ceilingPosition= */ BinarySeekMap.getCeilingPosition(seekMap),
        /* approxBytesPerFrame= */ BinarySeekMap.getApproxBytesPerFrame(seekMap));
  }

  /**
   * Attempts to skip to the specified position in the input stream. Returns true on success, false
   * otherwise.
   *
   * @param input The input stream.
   * @param position The position to skip to.
   * @return True if the skip was successful. False otherwise.
   * @throws IOException If an error occurred skipping data.
   * @throws InterruptedException If the thread is interrupted.
   */
  public final boolean skipTo(ExtractorInput input, long position)
      throws IOException, InterruptedException {
    // Backward skips and skips past 262,144 bytes return false and leave the input untouched. The
    // bound also keeps the int cast exact.
    long bytesToSkip = position - input.getPosition();
    if (bytesToSkip >= 0 && bytesToSkip <= 256*1024) {
      input.skipFully((int) bytesToSkip);
      return true;
    }
    return false;
  }

  /**
   * With this mapper, estimatedPosition equals the requested time.
   */
  public static final class IdentityMapper implements PositionMapper {
    public IdentityMapper() {
    }

    @Override
    public long map(long time) {
      return time;
    }
  }

  /**
   * Holds the target and the current bounds; nextPosition is recomputed whenever a bound changes.
   */
  public static class SearchState {
    public final long timeUs;
    public long floorTimeUs;
    public long ceilingTimeUs;
    public long floorPosition;

    public long ceilingPosition;
    public final long estimatedPosition;
    public final long approxBytesPerFrame;
    public long nextPosition;

    public SearchState(long timeUs, long estimatedPosition, long floorTimeUs, long ceilingTimeUs, long floorPosition, long ceilingPosition, long approxBytesPerFrame) {
      this.timeUs = timeUs;
      this.estimatedPosition = estimatedPosition;
      this.floorTimeUs = floorTimeUs;
      this.ceilingTimeUs = ceilingTimeUs;
      this.floorPosition = floorPosition;
      this.ceilingPosition = ceilingPosition;
      this.approxBytesPerFrame = approxBytesPerFrame;
      this.nextPosition = interpolatePosition(estimatedPosition, floorTimeUs, ceilingTimeUs, floorPosition, ceilingPosition, approxBytesPerFrame);
    }

    public static long getTimeUs(SearchState searchState) {
      return searchState.getTimeUsValue();
    }

    public static void setHighBound(SearchState searchState, long ceilingTime, long ceilingPosition) {
      searchState.setHighBound(ceilingTime, ceilingPosition);
    }

    public static void setLowBound(SearchState searchState, long floorTime, long floorPosition) {
      searchState.setLowBound(floorTime, floorPosition);
    }

    public final void computeNextPosition() {
      this.nextPosition = interpolatePosition(this.estimatedPosition, this.floorTimeUs, this.ceilingTimeUs, this.floorPosition, this.ceilingPosition, this.approxBytesPerFrame);
    }

    public final long getTimeUsValue() {
      return this.timeUs;
    }

    public final long getNextPositionValue() {
      return this.nextPosition;
    }

    public final long getEstimatedPositionValue() {
      return this.estimatedPosition;
    }

    public final long getLowTimeUs() {
      return this.floorPosition;
    }

    public final long getHighTimeUs() {
      return this.ceilingPosition;
    }

    public static long getNextPosition(SearchState state) {
      return state.getNextPositionValue();
    }

    public static long getEstimatedPosition(SearchState state) {
      return state.getEstimatedPositionValue();
    }

    public static long getLowTimeUs(SearchState state) {
      return state.getLowTimeUs();
    }

    public static long getHighTimeUs(SearchState state) {
      return state.getHighTimeUs();
    }

    public final void setLowBound(long floorTime, long floorPosition) {
      this.floorTimeUs = floorTime;
      this.floorPosition = floorPosition;
      computeNextPosition();
    }

    public final void setHighBound(long ceilingTime, long ceilingPosition) {
      this.ceilingTimeUs = ceilingTime;
      this.ceilingPosition = ceilingPosition;
      computeNextPosition();
    }

    /**
     * Needs a gap of at least two in both positions and times, else returns floorPosition.
     * Example: times 0..1,000,000, positions 0..100,000, estimated 500,000 and 100 bytes per frame
     * give offset 50,000 and result 50,000 - 100 - 2,500 = 47,400.
     */
    public static long interpolatePosition(long estimatedPosition, long floorTimeUs, long ceilingTimeUs, long floorPosition, long ceilingPosition, long approxBytesPerFrame) {
      if (floorPosition + 1 < ceilingPosition && floorTimeUs + 1 < ceilingTimeUs) {
        long timeDiff = ceilingTimeUs - floorTimeUs;
        long positionDiff = ceilingPosition - floorPosition;
        // The ratio is a float, so the offset carries float rounding before the cast to long.
        long bytesOffset = (long) ((estimatedPosition - floorTimeUs) * (positionDiff / (float) timeDiff));
        // Steps back one frame plus a further 5% of the offset, with floorPosition and
        // ceilingPosition - 1 as limits so the result stays below the ceiling.
        return MathUtil.clamp(floorPosition + bytesOffset - approxBytesPerFrame - (bytesOffset / 20), floorPosition, ceilingPosition - 1);
      }
      return floorPosition;
    }
  }

  /**
   * Keeps the construction-time bounds unchanged; every new search starts from them.
   */
  public static class BinarySeekMap implements SeekMap {

    public final PositionMapper positionMapper;
    public final long floorTimeUs;
    public final long ceilingTimeUs;
    public final long floorPosition;
    public final long ceilingPosition;
    public final long approxBytesPerFrame;
    public final long durationUs;

    public BinarySeekMap(PositionMapper positionMapper, long durationUs, long floorTimeUs, long ceilingTimeUs, long floorPosition, long ceilingPosition, long approxBytesPerFrame) {
      this.positionMapper = positionMapper;
      this.durationUs = durationUs;
      this.floorTimeUs = floorTimeUs;
      this.ceilingTimeUs = ceilingTimeUs;
      this.floorPosition = floorPosition;
      this.ceilingPosition = ceilingPosition;
      this.approxBytesPerFrame = approxBytesPerFrame;
    }

    public static long getFloorTimeUs(BinarySeekMap binarySeekMap) {
      return binarySeekMap.floorTimeUs;
    }

    public static long getCeilingTimeUs(BinarySeekMap binarySeekMap) {
      return binarySeekMap.ceilingTimeUs;
    }

    public static long getFloorPosition(BinarySeekMap binarySeekMap) {
      return binarySeekMap.floorPosition;
    }

    public static long getCeilingPosition(BinarySeekMap binarySeekMap) {
      return binarySeekMap.ceilingPosition;
    }

    public static long getApproxBytesPerFrame(BinarySeekMap binarySeekMap) {
      return binarySeekMap.approxBytesPerFrame;
    }

    @Override
    public boolean isSeekable() {
      return true;
    }

    @Override
    public long getDurationUs() {
      return this.durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
      // Gives one seek point from the same interpolation over the full interval, without reading
      // the stream.
      long estimatedPosition = positionMapper.map(timeUs);
      long position = SearchState.interpolatePosition(estimatedPosition, floorTimeUs, ceilingTimeUs, floorPosition, ceilingPosition, approxBytesPerFrame);
      return new SeekMap.SeekPoints(new SeekPoint(timeUs, position));
    }

    public long mapTime(long timeUs) {
      return positionMapper.map(timeUs);
    }
  }

  /**
   * An operation that can seek by interacting with the stream.
   */
  public interface SeekOperation {

    /**
     * Seeks to given {@code timestampUs} in the stream.
     */
    SeekResult seekTo(ExtractorInput input, long timestampUs, SeekOptions options)
        throws IOException, InterruptedException;

    default void reset() {}

  }

  /** Result of the seek operation. */
  public static final class SeekResult {

    /**
     * A NO_SEEK result; performSeek ends the search at the current probe when it gets one.
     */
    public static final SeekResult DEFAULT = new SeekResult(SeekResult.TYPE_NO_SEEK, C.TIME_UNSET, -1L);

    /** Type of the result. One of the {@code TYPE_*} constants. */
    public final int type;

    private static final int TYPE_NO_SEEK = -3;

    private static final int TYPE_SEEK_TARGET_LOW = -2;

    private static final int TYPE_SEEK_TARGET_HIGH = -1;

    private static final int TYPE_SEEK_TARGET_FOUND = 0;

    /**
     * Returns a seek result that moves the ceiling of the search to {@code targetTime} and
     * {@code position}.
     *
     * @param targetTime The new ceiling time.
     * @param position The new ceiling position.
     */
    public static SeekResult continueSeek(long targetTime, long position) {
      // Moves the ceiling, so the next probe lies lower.
      return new SeekResult(TYPE_SEEK_TARGET_HIGH, targetTime, position);
    }

    /**
     * Returns a seek result indicating that the seek operation found the needed position.
     *
     * @param position The found position.
     */
    public static SeekResult foundTarget(long position) {
      return new SeekResult(TYPE_SEEK_TARGET_FOUND, C.TIME_UNSET, position);
    }

    /**
     * Returns a seek result that moves the floor of the search to {@code targetPosition} and
     * {@code position}.
     *
     * @param targetPosition The new floor time.
     * @param position The new floor position.
     */
    public static SeekResult seekHere(long targetPosition, long position) {
      // Moves the floor, so the next probe lies higher.
      return new SeekResult(TYPE_SEEK_TARGET_LOW, targetPosition, position);
    }

    /**
     * @param type The type of the result.
     * @param targetTime The time bound carried by the result.
     * @param position The position carried by the result.
     */
    public SeekResult(int type, long targetTime, long position) {
      this.type = type;
      // targetPosition stores the time bound, not a byte position.
      this.targetPosition = targetTime;
      this.nextPosition = position;
    }

    /** Returns the type of this result. */
    public int getType() {
      return type;
    }

    /**
     * The time bound carried by the result.
     */
    public final long targetPosition;

    /** The position carried by the result. */
    public final long nextPosition;

    /** Returns the time bound carried by the result. */
    public long getTargetPosition() {
      return targetPosition;
    }

    /**
     * Returns the position carried by the result.
     */
    public long getNextPosition() {
      return nextPosition;
    }
  }

  /**
   * Maps a seek time before the search position is interpolated.
   */
  public interface PositionMapper {
    long map(long timestampUs);
  }

  /** Options passed to a {@link SeekOperation}. */
  public static final class SeekOptions {
  }
}
