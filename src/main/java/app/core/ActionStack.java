package app.core;

import java.util.Iterator;
import java.util.Stack;

// Simple LIFO stack of Cancelable actions. closeAll cancels every remaining
// entry and clears the stack.
public class ActionStack {
    public Stack<Cancelable> stack = new Stack<>();

    /**
     * Stack iterates from the bottom, so actions are cancelled oldest first, not LIFO. A cancel()
     * that pushes or pops during the loop throws ConcurrentModificationException.
     */
    public void closeAll() {
        if (isEmpty()) {
            return;
        }
        Iterator<Cancelable> it = stack.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
        stack.clear();
    }

    public void push(Cancelable cancelable) {
        stack.push(cancelable);
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /**
     * Throws EmptyStackException when empty; check isEmpty() first.
     */
    public Cancelable pop() {
        return stack.pop();
    }
}
