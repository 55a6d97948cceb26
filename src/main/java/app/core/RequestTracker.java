/*
 * Requests are held in a weak set, so ones no longer referenced elsewhere drop out on their own.
 * pendingRequests keeps strong references to those paused, cleared or delayed, so they stay
 * reachable until resume. Each bulk method walks a snapshot from QueueFactory.getSnapshot, because
 * the loop body may change the set, as removeRequest does during clearRequests. The paused flag
 * decides whether runRequest and retryFailedRequests begin a request now or queue it.
 */
package app.core;

import com.bumptech.glide.request.Request;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks Request objects and starts, pauses, resumes or retries them together according to the
 * paused flag.
 */
public class RequestTracker {
   public boolean paused;
   public final List<Request> pendingRequests = new ArrayList<>();
   public final Set<Request> requests = Collections.newSetFromMap(new WeakHashMap<>());

   /**
    * Returns true for null, or when the request was in either collection, and clears the request
    * only then. Both removals always run because the set result is taken first.
    */
   public boolean removeRequest(Request request) {
      boolean removed = true;
      if (request == null) {
    	  removed = true;
      } else {
         boolean wasTracked = this.requests.remove(request);
         if (!this.pendingRequests.remove(request) && !wasTracked) {
            removed = false;
         }

         if (removed) {
            request.clear();
         }
      }

      return removed;
   }

   public void clearRequests() {
      Iterator iterator = QueueFactory.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         this.removeRequest((Request)iterator.next());
      }

      this.pendingRequests.clear();
   }

   /**
    * Unlike pauseRunningRequests, this also clears completed requests and queues them, and it
    * clears rather than pauses running ones.
    */
   public void pauseAllRequests() {
      this.paused = true;
      Iterator iterator = QueueFactory.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request request = (Request)iterator.next();
         if (request.isRunning() || request.isComplete()) {
            request.clear();
            this.pendingRequests.add(request);
         }
      }

   }

   public void pauseRunningRequests() {
      this.paused = true;
      Iterator iterator = QueueFactory.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request request = (Request)iterator.next();
         if (request.isRunning()) {
            request.pause();
            this.pendingRequests.add(request);
         }
      }

   }

   /**
    * Restarts requests that are neither complete nor cleared; while paused they are cleared and
    * queued instead of begun.
    */
   public void retryFailedRequests() {
      Iterator iterator = QueueFactory.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request request = (Request)iterator.next();
         if (!request.isComplete() && !request.isCleared()) {
            request.clear();
            if (this.paused) {
               this.pendingRequests.add(request);
            } else {
               request.begin();
            }
         }
      }

   }

   /**
    * Begins every tracked request that is neither complete nor running, then drops the pending
    * list, since those requests have either begun or are still held by the set.
    */
   public void resumeRequests() {
      this.paused = false;
      Iterator iterator = QueueFactory.getSnapshot(this.requests).iterator();

      while(iterator.hasNext()) {
         Request request = (Request)iterator.next();
         if (!request.isComplete() && !request.isRunning()) {
            request.begin();
         }
      }

      this.pendingRequests.clear();
   }

   /**
    * While paused, the request is cleared and queued so resumeRequests can begin it later.
    */
   public void runRequest(Request request) {
      this.requests.add(request);
      if (!this.paused) {
         request.begin();
      } else {
         request.clear();
         // Level 2 is the verbose level that Log.v writes at.
         if (Log.isLoggable("RequestTracker", 2)) {
            Log.v("RequestTracker", "Paused, delaying request");
         }

         this.pendingRequests.add(request);
      }

   }

   @Override
   public String toString() {
      return super.toString() + "{numRequests=" + this.requests.size() + ", isPaused=" + this.paused + "}";
   }
}
