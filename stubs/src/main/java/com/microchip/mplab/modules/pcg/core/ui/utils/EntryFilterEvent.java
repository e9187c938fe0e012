package com.microchip.mplab.modules.pcg.core.ui.utils;

import java.util.EventObject;

/** Stand-in for MCC: a number entered in a filtered field; its listeners read only the source. */
@SuppressWarnings("serial")
public class EntryFilterEvent extends EventObject {
    public EntryFilterEvent(Object source, int value) {
        super(source);
    }
}
