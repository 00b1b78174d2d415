package com.solvolor.vocamusic.library_together.observer_class;

import java.util.Observable;

/**
 * Tells observers the user's card list (JSON text) after a card is bought or activated.
 */
public class CardCodeObserver extends Observable {

    public void setValue(String value) {
        // Without setChanged, notifyObservers does not notify anyone.
        setChanged();
        notifyObservers(value);
    }
}
