package app.core;

/**
 * The card's answer to a command that CardAppService sends (select, send command, recharge).
 */
public class CardResponse {
}
