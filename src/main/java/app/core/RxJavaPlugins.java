/*
 * Provides global hook points for an Rx library as volatile static function fields. Every
 * on-method except onError reads its field once and applies it, or returns the input unchanged
 * when the field is null. The static initializer runs initHooks, which points most fields at
 * functions that fetch the current hook object from HookRegistry on each call, so swapping a
 * registry hook takes effect without reassigning these fields. The two scheduler hooks are not set
 * here. onError sends errors to the registry's error handler and falls back to the thread's
 * uncaught-exception handler.
 */
package app.core;

public final class RxJavaPlugins {

    /**
     * Consumer used by onError; if it throws, onError still reports both exceptions.
     */
    public static volatile Subscriber<Throwable> onErrorHandler;

    /**
     * Applied by onSingleLift to the Single instance and its OnSubscribe.
     */
    public static volatile BiMapFunction<rx.c, rx.c.a_2, rx.c.a_2> singleOperatorHook;
    public static volatile MapFunction<rx.c.b, rx.c.b> singleOperatorFuncHook;

    public static volatile MapFunction<rx.c.a_2, rx.c.a_2> singleOnSubscribeHook;
    public static volatile MapFunction<rx.Subscription, rx.Subscription> singleSubscriberHook;

    /**
     * Applied by onObservableLift; the function set in initHooks can return its input as-is.
     */
    public static volatile BiMapFunction<rx.e, rx.e.e_2, rx.e.e_2> observableOperatorHook;
    public static volatile MapFunction<rx.c.b, rx.c.b> observableOperatorFuncHook;

    public static volatile MapFunction<rx.e.e_2, rx.e.e_2> observableOnSubscribeHook;
    public static volatile MapFunction<rx.Subscription, rx.Subscription> observableSubscriberHook;

    public static volatile BiMapFunction<rx.b, rx.b.d, rx.b.d> completableOperatorHook;
    public static volatile MapFunction<rx.b.e, rx.b.e> completableOperatorFuncHook;

    public static volatile MapFunction<rx.b.d, rx.b.d> completableOnSubscribeHook;

    public static volatile MapFunction<Action, Action> subscriberStartHook;

    /**
     * initHooks leaves both scheduler hooks null, so onComputationScheduler and onIoScheduler
     * return their argument unless code assigns these.
     */
    public static volatile MapFunction<rx.d, rx.d> computationSchedulerHook;
    public static volatile MapFunction<rx.d, rx.d> ioSchedulerHook;

    public static volatile MapFunction<Throwable, Throwable> onObservableErrorHandler;
    public static volatile MapFunction<Throwable, Throwable> onSingleErrorHandler;
    public static volatile MapFunction<Throwable, Throwable> onCompletableErrorHandler;

    static {
        // Runs once when the class loads, so the hooks are set before any on-method can read them.
        initHooks();
    }

    /**
     * Calling this again resets every hook it assigns back to these registry-backed functions,
     * including the three creation hooks.
     */
    public static void initHooks() {
        onErrorHandler = new Subscriber<Throwable>() {
            @Override
            public void call(Throwable t) {
                // The registry is looked up on each call rather than captured, so the error
                // handler in the registry at that moment is the one used.
                HookRegistry.getInstance().getErrorHandler().handleError(t);
            }
        };

        singleOperatorHook = new BiMapFunction<rx.c, rx.c.a_2, rx.c.a_2>() {
            @Override
            public rx.c.a_2 call(final rx.c i, rx.c.a_2 s) {
                return HookRegistry.getInstance().getSingleHook().onStart(i, s);
            }
        };
        singleSubscriberHook = new MapFunction<rx.Subscription, rx.Subscription>() {
            @Override
            public rx.Subscription call(final rx.Subscription s) {
                return HookRegistry.getInstance().getSingleHook().onReturn(s);
            }
        };

        observableOperatorHook = new BiMapFunction<rx.e, rx.e.e_2, rx.e.e_2>() {
            @Override
            public rx.e.e_2 call(final rx.e i, rx.e.e_2 o) {
                // The registry's observable hook is compared by identity with the default
                // instance, not by equals.
                final ObservableHook error = HookRegistry.getInstance().getObservableHook();
                // The default hook changes nothing, so the wrapping is skipped
                if (error == DefaultObservableHook.getInstance()) {
                    return o;
                }
                // o is wrapped in OnSubscribeWrapper before going to the hook's onStart, and
                // LiftedOnSubscribe turns the returned value back into the rx.e.e_2 this function
                // must return.
                return new LiftedOnSubscribe<Object, Object>(error.onStart(i, new OnSubscribeWrapper<Object>(o)));
            }
        };
        observableSubscriberHook = new MapFunction<rx.Subscription, rx.Subscription>() {
            @Override
            public rx.Subscription call(final rx.Subscription s) {
                return HookRegistry.getInstance().getObservableHook().onReturn(s);
            }
        };

        completableOperatorHook = new BiMapFunction<rx.b, rx.b.d, rx.b.d>() {
            @Override
            public rx.b.d call(final rx.b i, rx.b.d s) {
                return HookRegistry.getInstance().getCompletableHook().onStart(i, s);
            }
        };
        subscriberStartHook = new MapFunction<Action, Action>() {
            @Override
            public Action call(final Action s) {
                return HookRegistry.getInstance().getActionHook().onAction(s);
            }
        };

        onSingleErrorHandler = new MapFunction<Throwable, Throwable>() {
            @Override
            public Throwable call(final Throwable t) {
                return HookRegistry.getInstance().getSingleHook().onError(t);
            }
        };
        singleOperatorFuncHook = new MapFunction<rx.c.b, rx.c.b>() {
            @Override
            public rx.c.b call(final rx.c.b i) {
                return HookRegistry.getInstance().getSingleHook().onOperator(i);
            }
        };

        onObservableErrorHandler = new MapFunction<Throwable, Throwable>() {
            @Override
            public Throwable call(final Throwable t) {
                return HookRegistry.getInstance().getObservableHook().onError(t);
            }
        };

        observableOperatorFuncHook = new MapFunction<rx.c.b, rx.c.b>() {
            @Override
            public rx.c.b call(final rx.c.b i) {
                return HookRegistry.getInstance().getObservableHook().onOperator(i);
            }
        };

        onCompletableErrorHandler = new MapFunction<Throwable, Throwable>() {
            @Override
            public Throwable call(final Throwable t) {
                return HookRegistry.getInstance().getCompletableHook().onError(t);
            }
        };

        completableOperatorFuncHook = new MapFunction<rx.b.e, rx.b.e>() {
            @Override
            public rx.b.e call(final rx.b.e i) {
                return HookRegistry.getInstance().getCompletableHook().onOperator(i);
            }
        };

        // Runs last here; it can also be called alone to reset just the single, observable and
        // completable creation hooks.
        initCreateHooks();
    }

    public static void initCreateHooks() {
        singleOnSubscribeHook = new MapFunction<rx.c.a_2, rx.c.a_2>() {
            @Override
            public rx.c.a_2 call(final rx.c.a_2 onSubscribe) {
                return HookRegistry.getInstance().getSingleHook().onCreate(onSubscribe);
            }
        };

        observableOnSubscribeHook = new MapFunction<rx.e.e_2, rx.e.e_2>() {
            @Override
            public rx.e.e_2 call(final rx.e.e_2 onSubscribe) {
                return HookRegistry.getInstance().getObservableHook().onCreate(onSubscribe);
            }
        };

        completableOnSubscribeHook = new MapFunction<rx.b.d, rx.b.d>() {
            @Override
            public rx.b.d call(final rx.b.d onSubscribe) {
                return HookRegistry.getInstance().getCompletableHook().onCreate(onSubscribe);
            }
        };
    }

    public static rx.d onComputationScheduler(rx.d scheduler) {
        final MapFunction<rx.d, rx.d> f = computationSchedulerHook;
        // The volatile field is read once into a local, so another thread setting it to null
        // between the check and the call cannot cause a NullPointerException; the other on-methods
        // follow the same pattern.
        return f != null ? f.call(scheduler) : scheduler;
    }

    public static rx.b.d onCompletableCreate(rx.b.d completableOnSubscribe) {
        final MapFunction<rx.b.d, rx.b.d> c = completableOnSubscribeHook;
        return c != null ? c.call(completableOnSubscribe) : completableOnSubscribe;
    }

    public static <T> rx.c.a_2<T> onSingleCreate(final rx.c.a_2<T> onSubscribe) {
        final MapFunction<rx.c.a_2, rx.c.a_2> f = singleOnSubscribeHook;
        return f != null ? f.call(onSubscribe) : onSubscribe;
    }

    public static <T> rx.e.e_2<T> onObservableCreate(final rx.e.e_2<T> onSubscribe) {
        final MapFunction<rx.e.e_2, rx.e.e_2> f = observableOnSubscribeHook;
        return f != null ? f.call(onSubscribe) : onSubscribe;
    }

    /**
     * Three cases: a null handler sends e straight to the uncaught handler; a handler that returns
     * normally ends the call; a handler that throws has its exception printed and reported, and
     * then e is reported too.
     */
    public static void onError(Throwable e) {
        final Subscriber<Throwable> f = onErrorHandler;
        if (f != null) {
            try {
                f.call(e);
                return;
            } catch (Throwable pluginException) {
                System.err
                        .println("The onError handler threw an Exception. It shouldn't. => " + pluginException.getMessage());
                pluginException.printStackTrace();
                // No return follows, so control falls through and the original exception is
                // reported after the handler's own.
                reportUncaught(pluginException);
            }
        }

        reportUncaught(e);
    }

    public static rx.d onIoScheduler(rx.d scheduler) {
        final MapFunction<rx.d, rx.d> f = ioSchedulerHook;
        return f != null ? f.call(scheduler) : scheduler;
    }

    public static Throwable onSingleError(Throwable e) {
        final MapFunction<Throwable, Throwable> f = onSingleErrorHandler;
        return f != null ? f.call(e) : e;
    }

    public static <T, R> rx.c.b<R, T> onSingleOperator(final rx.c.b<R, T> operator) {
        final MapFunction<rx.c.b, rx.c.b> f = singleOperatorFuncHook;
        return f != null ? f.call(operator) : operator;
    }

    public static rx.Subscription onSingleSubscribe(final rx.Subscription subscription) {
        final MapFunction<rx.Subscription, rx.Subscription> f = singleSubscriberHook;
        return f != null ? f.call(subscription) : subscription;
    }

    /**
     * Unlike the other single hooks, this one also receives the Single instance being lifted.
     */
    public static <T> rx.c.a_2<T> onSingleLift(final rx.c<T> instance, final rx.c.a_2<T> onSubscribe) {
        final BiMapFunction<rx.c, rx.c.a_2, rx.c.a_2> f = singleOperatorHook;
        return f != null ? f.call(instance, onSubscribe) : onSubscribe;
    }

    public static Action onSubscriberStart(final Action subscriber) {
        final MapFunction<Action, Action> f = subscriberStartHook;
        return f != null ? f.call(subscriber) : subscriber;
    }

    public static Throwable onObservableError(Throwable e) {
        final MapFunction<Throwable, Throwable> f = onObservableErrorHandler;
        return f != null ? f.call(e) : e;
    }

    public static rx.Subscription onObservableSubscribe(final rx.Subscription subscription) {
        final MapFunction<rx.Subscription, rx.Subscription> f = observableSubscriberHook;
        return f != null ? f.call(subscription) : subscription;
    }

    public static <T> rx.e.e_2<T> onObservableLift(final rx.e<T> instance, final rx.e.e_2<T> onSubscribe) {
        final BiMapFunction<rx.e, rx.e.e_2, rx.e.e_2> f = observableOperatorHook;
        return f != null ? f.call(instance, onSubscribe) : onSubscribe;
    }

    public static void reportUncaught(Throwable cause) {
        Thread currentThread = Thread.currentThread();
        // Thread.getUncaughtExceptionHandler gives the thread's own handler, or else its
        // ThreadGroup, which passes the error on to the default handler, so the error is handed
        // over here rather than thrown.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, cause);
    }
}
