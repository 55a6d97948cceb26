/*
 * Process-wide Observable that broadcasts tasks, update flags and enabled-state changes to its
 * observers. Each publish calls setChanged first because notifyObservers does nothing without it.
 * The single instance is created when the holder class is first used.
 */
package app.core;

import java.util.Observable;

public class EventNotifier extends Observable
{
  public boolean enabled = false;

  public static final class SingletonHolder
  {
    public static final EventNotifier instance = new EventNotifier();

    public static EventNotifier getInstance()
    {
      return instance;
    }
  }

  public static EventNotifier getInstance()
  {
    return SingletonHolder.getInstance();
  }

  public void publishTask(Task task)
  {
    setChanged();
    notifyObservers(task);
  }

  public void publishMessage(UpdateFlags notification)
  {
    setChanged();
    notifyObservers(notification);
  }

  public void setEnabled(boolean isEnabled)
  {
    this.enabled = isEnabled;
    setChanged();
    notifyObservers(isEnabled);
  }
}
