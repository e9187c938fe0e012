package com.microchip.mplab.modules.pcg.core.events;

/** Stand-in for MCC: hears changes in other modules. */
public interface ModuleEventListener {
    void moduleChanged(ModuleEvent event);
}
