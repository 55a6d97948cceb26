/*
 * Runs execute while holding the owner's lock, skips it if the thread was interrupted, and hands
 * any RuntimeException to the owner's dispatcher; the lock is released in every case.
 */
package app.core;

public abstract class LockedTask implements Runnable {
    public Owner owner;

    public LockedTask(Owner owner) {
        this.owner = owner;
    }

    public abstract void execute();

    @Override
    public void run() {
        Owner.getLock(owner).lock();
        try {
            // Thread.interrupted also clears the interrupt flag, so a skipped task leaves the
            // thread uninterrupted.
            if (!Thread.interrupted()) {
                execute();
            }
        } catch (RuntimeException e) {
            Owner.getDispatcher(owner).handleError(e);
        } finally {
            Owner.getLock(owner).unlock();
        }
    }
}
