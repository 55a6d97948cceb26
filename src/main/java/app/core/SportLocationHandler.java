/*
 * Receives location lists, which the base class converts to track points with
 * LocationListConverter, and stores them against the sport sessions they overlap. For every
 * summary found in the points' time window, it builds location records and distance samples with a
 * running distance. It then writes the summary's distance back and inserts the result as a
 * SportRecord through the repository.
 */
package app.core;

import android.location.Location;

import com.torsazo.wear.util.LocationUtil;

import java.util.Date;
import java.util.List;

public class SportLocationHandler extends ConvertingDataListener<List<Location>, List<TrackPoint>> implements DataHandler {
    public final SportRepository sportRepository;

    public SportLocationHandler(SportRepository repository) {
        super(new LocationListConverter());
        sportRepository = repository;
    }

    @Override
    public void onConverted(List<TrackPoint> list) {
        // Lists of fewer than three points are ignored, so at least two points remain after the
        // first one is removed.
        if (list.size() < 3) {
            return;
        }
        long lastTime = list.get(list.size() - 1).timestamp;
        // The first point's time minus 10000 ms widens the query window; a first point at
        // 1,000,000 gives 990,000.
        long firstTime = list.get(0).timestamp - 10000;
        // The first point only sets the query window; it is removed before any records are built.
        list.remove(0);
        List<SportSummary> summaries = sportRepository.querySummaries(new Date(lastTime), new Date(firstTime), -1);
        if (summaries.isEmpty()) {
            Logger2.warn("SportLocationHandler", "No sport summary found in points time range, skip points insert");
            return;
        }
        for (SportSummary next : summaries) {
            // Each summary's distance counts from its own first point.
            TrackPoint previous = null;
            double totalDistance = 0.0d;
            long savedDuration = next.duration;
            long savedDistance = next.distance;
            LocationRecordList records = new LocationRecordList();
            DistanceDataList distanceList = new DistanceDataList();
            for (TrackPoint point : list) {
                long offset = point.timestamp - next.startTime;
                // Points before the summary's startTime are skipped; offset is the number of
                // milliseconds since the session started.
                if (offset >= 0) {
                    LocationRecord record = SportDataMapper.map(new TrackPoint(point, offset));
                    // Distance grows only between two consecutive kept points that both have a
                    // location; a point without one adds 0 and still becomes previous.
                    totalDistance += (previous == null || !previous.hasLocation() || !point.hasLocation()) ? 0.0d : LocationUtil.getDistance(previous.latitude, previous.longitude, point.latitude, point.longitude);
                    DistanceSportData distanceData = new DistanceSportData(offset, SpeedConverter.convert(point.speed), (float) totalDistance);
                    if (SportDataMapper.map(distanceData) != null) {
                        distanceList.add(distanceData);
                    }
                    if (record != null) {
                        record.distance = (int) totalDistance;
                        record.altitude = point.altitude;
                        records.add(record);
                    }
                    previous = point;
                }
            }
            next.setDistanceData(distanceList.toList());
            // setDistanceData ran just before, and the duration read before the loop is written
            // back here.
            next.duration = savedDuration;
            // The stored distance never shrinks: a saved 1200 and a computed 950.4 keep 1200,
            // while a computed 1300.7 gives 1300 after the int cast.
            next.distance = (int) Math.max(savedDistance, totalDistance);
            SportRecord sportRecord = new SportRecord(next, records);
            Logger2.info("SportLocationHandler", "Insert %d sport points to %s", Integer.valueOf(records.size()), next.sportId);
            sportRepository.insertRecord(sportRecord);
        }
    }
}
