package app.core;

/**
 * An order that CardAppService creates.
 */
public class CardOrder {
}
