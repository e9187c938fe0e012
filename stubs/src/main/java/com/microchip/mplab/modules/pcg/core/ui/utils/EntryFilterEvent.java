package com.microchip.mplab.modules.pcg.core.ui.utils;

import java.util.EventObject;

/** Stand-in for MCC: a number entered in a filtered field. */
@SuppressWarnings("serial")
public class EntryFilterEvent extends EventObject {
    private final int value;

    public EntryFilterEvent(Object source, int value) {
        super(source);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
