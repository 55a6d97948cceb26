package app.core;

import java.util.Collections;
import java.util.List;

/**
 * A {@link TimedCues} that provides one cue at a fixed time.
 */
public final class StaticCues implements TimedCues
{
	/**
	 * A {@link TimedCues} that contains no cues.
	 */
	public static final StaticCues EMPTY = new StaticCues();

    public final List<Cue> cues;

    public StaticCues(Cue cue)
    {
        cues = Collections.singletonList(cue);
	}

	public StaticCues()
	{
		this.cues = Collections.emptyList();
	}

	@Override
	public int getEventTimeCount()
	{
		return 1;
	}

	@Override
	public long getEventTime(int index)
	{
        // Only index 0 exists, at time 0.
        Assertions.checkArgument(index == 0);
        return 0;
	}

	@Override
	public int getNextEventTimeIndex(long timeUs)
	{
        // Before time 0 the next event is index 0. From time 0 on, -1 signals that no event is
        // left.
        return timeUs < 0 ? 0 : -1;
	}

	@Override
	public List<Cue> getCues(long timeUs)
	{
        // Cues are returned from time 0 onward and are empty before that.
        return timeUs >= 0 ? cues : Collections.emptyList();
	}
}
