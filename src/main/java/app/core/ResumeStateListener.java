package app.core;

// Listener that resumes the owner's delegate; it reports state 5.
public final class ResumeStateListener implements EventListener {
    public Presenter owner;

    public ResumeStateListener(Presenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(LifecycleCallbacks event) {
        // The event argument is ignored, so any event resumes the delegate.
        Presenter.getDelegate(owner).onResume();
    }

    @Override
    public final int getState() {
        // Constant regardless of the event.
        return 5;
    }
}
