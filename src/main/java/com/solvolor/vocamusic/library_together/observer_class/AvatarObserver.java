package com.solvolor.vocamusic.library_together.observer_class;

import java.util.Observable;

/**
 * Tells observers the new avatar URL after the user changes avatar.
 */
public class AvatarObserver extends Observable {

    public void setValue(String value) {
        // Without setChanged, notifyObservers does not notify anyone.
        setChanged();
        notifyObservers(value);
    }
}
