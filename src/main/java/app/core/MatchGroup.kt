package app.core

/**
 * Represents the result from a single capturing group.
 *
 * Instances of `MatchGroup` are immutable.
 *
 * @property value A substring from an input string captured by a capturing group during the match.
 * @property range An index range of matched substring in an input string.
 */
public data class MatchGroup(
    public val value: String,
    public val range: IntRange
)
