package app.core;

/**
 * Subclasses implement both handle and execute. No call order is enforced here.
 */
public abstract class ResultCallback4 {

    public abstract void handle(CallbackResult r);

    public abstract void execute();
}
