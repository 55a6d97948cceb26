package app.core;

/**
 * The smart-home cloud's reply to a new timer: the id it gave the timer's schedule.
 */
public class AddTimerResponse extends BaseResponse2 {
    public int scheduleId;
}
