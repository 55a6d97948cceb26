package app.core;

import android.os.Handler;

public class HandlerProvider {
    // handler of Assistant tasks
    public static Handler assistantHandler() {
        return HandlerManager.getInstance().getHandler("Assistant");
    }

    // handler of incoming command tasks
    public static Handler incomingCommandHandler() {
        return HandlerManager.getInstance().getHandler("IncomingCommand");
    }

    // handler of outgoing command tasks
    public static Handler outgoingCommandHandler() {
        return HandlerManager.getInstance().getHandler("OutgoingCommand");
    }

    // handler of the band's link tasks
    public static Handler getHandler() {
        return HandlerManager.getInstance().getHandler("Band");
    }
}
