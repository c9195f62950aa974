/*
 * Keeps a map from event type to registration entries. Each entry pairs a listener with the object
 * that registered it, so removal by source can find every entry that source owns. Registration and
 * removal run under the instance lock. Broadcast copies the list under the lock and calls the
 * listeners outside it, so a listener may call back into the agent without blocking on the lock.
 * Removal marks each entry removed as well as unlinking it, which is what lets a broadcast already
 * in progress skip it.
 */
package com.rennonix.gamesdk.outer.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 进程内事件分发：每个事件类型一个 dispatcher（监听列表），广播同步回调该类型的每个监听器。
 * 广播时遍历快照，监听器可在回调中增删监听；广播中被移除且尚未回调的监听器不再收到本次事件。
 */
public class EventDispatcherAgent {

    private static final EventDispatcherAgent DEFAULT = new EventDispatcherAgent();

    /**
     * Not thread-safe on its own; every access happens inside a synchronized block or method.
     */
    private final Map<String, List<Entry>> dispatchers = new HashMap<String, List<Entry>>();

    private static class Entry {
        final Object source;
        final IEventListener listener;
        /**
         * Volatile, so a flag set under the lock is seen by a broadcast that reads it without the
         * lock.
         */
        volatile boolean removed;

        Entry(Object source, IEventListener listener) {
            this.source = source;
            this.listener = listener;
        }
    }

    public static EventDispatcherAgent defaultAgent() {
        return DEFAULT;
    }

    /**
     * 注册监听；同一类型下同一个监听器只登记一次。
     */
    public synchronized void addEventListener(Object source, String type, IEventListener listener) {
        if (type == null || listener == null) {
            return;
        }
        List<Entry> list = dispatchers.get(type);
        if (list == null) {
            list = new ArrayList<Entry>();
            dispatchers.put(type, list);
        }
        for (Entry e : list) {
            // Duplicates are found by identity, not equals. A second add of the same listener from
            // another source keeps the first source.
            if (e.listener == listener) {
                return;
            }
        }
        list.add(new Entry(source, listener));
    }

    @SuppressWarnings("unchecked")
    public void broadcast(String type, Object param) {
        List<Entry> snapshot;
        synchronized (this) {
            List<Entry> list = dispatchers.get(type);
            if (list == null || list.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<Entry>(list);
        }
        for (Entry e : snapshot) {
            if (!e.removed) {
                // An exception thrown by a listener reaches the caller, and the rest of the
                // snapshot is not notified.
                e.listener.onEvent(type, param);
            }
        }
    }

    /**
     * 移除 source 注册的全部监听（按对象同一性比较）。
     */
    public synchronized void removeEventListenersBySource(Object source) {
        for (Iterator<List<Entry>> lists = dispatchers.values().iterator(); lists.hasNext(); ) {
            List<Entry> list = lists.next();
            for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
                Entry e = it.next();
                if (e.source == source) {
                    e.removed = true;
                    it.remove();
                }
            }
            // Dropping emptied lists keeps the map from holding types that have no listeners.
            if (list.isEmpty()) {
                lists.remove();
            }
        }
    }

    /**
     * 移除该类型的全部监听，不论注册者。
     */
    public void removeEventListenersByType(String type) {
        removeDispatcher(type);
    }

    /**
     * 移除该类型的 dispatcher 及其全部监听。
     */
    public synchronized void removeDispatcher(String type) {
        List<Entry> list = dispatchers.remove(type);
        if (list != null) {
            for (Entry e : list) {
                e.removed = true;
            }
        }
    }
}
