/*
 * Runs RxJava 1 actions on the thread of an Android Handler. Each worker passes every action
 * through the RxAndroidPlugins schedule hook, wraps it in a HandlerRunnable, and posts it as a
 * message whose obj is the worker itself. Unsubscribing a worker can therefore drop all of its
 * pending messages at once by using the worker as the removal token, while a single
 * HandlerRunnable subscription removes only its own posts.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;
import rx.subscriptions.Subscriptions;
import rx.exceptions.OnErrorNotImplementedException;

public class HandlerScheduler extends Scheduler {
    public final Handler handler;

    public HandlerScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    public static final class HandlerRunnable implements Runnable, rx.Subscription {

        public final Action0 action;

        public final Handler handler;
        public volatile boolean unsubscribed;


        public HandlerRunnable(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable e) {
                // report to the plugin error handler, then hand over to the thread's uncaught exception handler
                IllegalStateException ie;
                if (e instanceof OnErrorNotImplementedException) {
                    ie = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                RxJavaPlugins.getInstance().getErrorHandler().handleError(ie);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            // Removes any pending posts of this runnable from the handler's queue.
            unsubscribed = true;
            handler.removeCallbacks(this);
        }
    }

    public static class HandlerWorker extends Worker {
        public final RxAndroidPlugins.SchedulersHook scheduler;
        public final Handler handler;

        public volatile boolean unsubscribed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
            this.scheduler = RxAndroidPlugins.getInstance().getSchedulersHook();
        }

        @Override
        public rx.Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public rx.Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // Once the worker is unsubscribed, new actions are refused and an already-unsubscribed
            // subscription is returned.
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }
            action = scheduler.onSchedule(action);
            HandlerRunnable runnable = new HandlerRunnable(action, handler);
            Message message = Message.obtain(handler, runnable);
            // The worker as obj lets unsubscribe clear all of this worker's messages in one call.
            message.obj = this;
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // Checked again because unsubscribe may run on another thread between the first check
            // and the send. Removing the runnable then keeps the action from running.
            if (unsubscribed) {
                handler.removeCallbacks(runnable);
                return Subscriptions.unsubscribed();
            }

            return runnable;
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Removes every queued message whose obj is this worker, which covers all actions
            // scheduled through it and still pending.
            handler.removeCallbacksAndMessages(this);
        }
    }
}
