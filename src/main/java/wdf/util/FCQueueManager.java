/*
 * Keeps two maps from a subject string to its own FCQueue, one for listeners and one for events,
 * plus a list of session ids. All three are static, so every instance reads and changes the same
 * data. Callers get the shared instance from FCSingletonRegistry by class name, create a queue for
 * a subject, then fetch it to enqueue or dequeue.
 */
package wdf.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Handles the queue needed for Publish and Subscribe.  This is really a queue of queues.
 */
public class FCQueueManager {
  private static Map listenerQueue = new HashMap();
  private static Map eventQueue = new HashMap();
  private static List sessionList = new ArrayList();

  public static FCQueueManager getQueueManager() {
    return (FCQueueManager) FCSingletonRegistry.REGISTRY.getInstance("wdf.util.FCQueueManager");
  }

  protected FCQueueManager() {
    System.err.println(" ****** get instance FCQueueManager :  "+getClass().getClassLoader().getParent());
  }

  /**
   * Putting a subject that already exists replaces its queue, dropping any items still waiting in
   * the old one.
   */
  public void addListenerQueue(String subject) {
    FCQueue queue = new FCQueue();
    listenerQueue.put(subject, queue);
  }

  public void removeListenerQueue(String subject) {
    listenerQueue.remove(subject);
  }

  public void addEventQueue(String subject) {
    FCQueue queue = new FCQueue();
    eventQueue.put(subject, queue);
  }

  public void removeEventQueue(String subject) {
    eventQueue.remove(subject);
  }

  public void addSession(String sessionid) {
    sessionList.add(sessionid);
  }

  /**
   * List.remove(Object) drops only the first equal id, so an id added twice stays listed once.
   */
  public void removeSession(String sessionid) {
    sessionList.remove(sessionid);
  }

  public boolean hasListenerQueue(String subject) {
    return listenerQueue.containsKey(subject);
  }

  public boolean hasEventQueue(String subject) {
    return eventQueue.containsKey(subject);
  }

  /**
   * Returns null when no queue was added for the subject, or after it was removed.
   */
  public FCQueue getListenerQueue(String subject) {
    return (FCQueue) listenerQueue.get(subject);
  }

  public FCQueue getEventQueue(String subject) {
    return (FCQueue) eventQueue.get(subject);
  }

  private static Class getClass(String classname) throws ClassNotFoundException {
    // First get the Class loader
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    // Falls back to this class's own loader when the thread has no context loader.
    if (classLoader == null)
      classLoader = FCQueueManager.class.getClassLoader();
    return classLoader.loadClass(classname);
  }

}
