package app.core

/**
 * Base of the feature types.
 */
abstract class BaseFeature
