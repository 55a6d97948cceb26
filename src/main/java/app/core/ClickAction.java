package app.core;


/**
 * What a tap on a banner, pop-up ad or ad button does. target 1 opens link in the in-app browser;
 * any other target with a link hands the link to the system.
 */
public class ClickAction {
    public int target;
    public String link;
}
