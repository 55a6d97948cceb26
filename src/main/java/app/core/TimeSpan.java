/*
 * Represents a span [start, end) that is ordered and compared by start alone, so two spans with
 * the same start are equal whatever their end. The no-argument constructor gives an invalid span
 * with both bounds at -1.
 */
package app.core;

public class TimeSpan implements Comparable<TimeSpan>{


    public final long start;               //时间段中的起始时间
    public final long end;                 //时间段中的终止时间

    public TimeSpan(){
        this(-1,-1);
    }

    public TimeSpan(long start, long end) {
        this.start = start;
        this.end = end;
    }


    @Override
    public int compareTo(TimeSpan console) {
        return Long.compare(this.start, console.start);
    }

    public boolean isInvalid(){
        return start<0||end<0;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof TimeSpan){
            return compareTo((TimeSpan)obj)==0;
        }else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Matches Long.hashCode of start, which agrees with equals using start alone.
        return (int)(start ^ (start >>> 32));
    }

    @Override
    public String toString() {
        return "["+start+", "+ end +")";
    }
}
