package app.core;

import java.util.List;

/** What the health dashboard's cards show. */
public class DashboardData {

    /** The recent workouts card: its workouts, newest first. */
    public static class SportRecords {
        public List<SportItem> sportItems;

        public SportRecords(List<SportItem> sportItems) {
            this.sportItems = sportItems;
        }
    }
}
