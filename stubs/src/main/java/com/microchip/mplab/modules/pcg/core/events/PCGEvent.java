package com.microchip.mplab.modules.pcg.core.events;

import java.util.EventObject;

/** Stand-in for MCC: a change in the host, such as "clockChanged" from the PCGManager. */
public class PCGEvent extends EventObject {
    private final String eventType;

    public PCGEvent(Object source, String eventType) {
        super(source);
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
