/*
 * Subject side of the observer pair, registering and unregistering ObserverListener instances.
 */
package com.rennonix.gamesdk.container.pictureselector.observable;

public interface SubjectListener {
    void add(ObserverListener lister);

    void remove(ObserverListener lister);
}
