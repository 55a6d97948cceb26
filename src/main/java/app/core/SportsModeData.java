package app.core;

/**
 * The band's sport-mode report: status 0 while a workout runs, any other value once it ended.
 */
public class SportsModeData {
    public final int status;

    public SportsModeData(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SportsModeData{status=" + status + "}";
    }
}
