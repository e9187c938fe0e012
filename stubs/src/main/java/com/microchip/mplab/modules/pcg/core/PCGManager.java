package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for MCC's manager: the device's clocks and pins, its listeners and the generate list. */
public class PCGManager {
    private static final PCGManager manager = new PCGManager();

    final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private final List<ModuleMode> listeners = new ArrayList<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final Map<Pin, Module> pinHolders = new HashMap<>();
    private float peripheralClockFrequency = 4000000;

    private PCGManager() {
        for (String function : new String[] {"RTCC", "TMPRN", "PWRLCLK"}) {
            pins.put(function, new Pin(function));
        }
    }

    public static PCGManager getManager() {
        return manager;
    }

    public float getSOSCClockFrequency() {
        return 32768;
    }

    public float getLPRCClockFrequency() {
        return 31000;
    }

    public float getPeripheralClockFrequency() {
        return peripheralClockFrequency;
    }

    /** The clock settings changed: every listener hears "clockChanged". */
    public void setPeripheralClockFrequency(float frequency) {
        peripheralClockFrequency = frequency;
        for (ModuleMode listener : new ArrayList<>(listeners)) {
            listener.pcgSettingChanged(new PCGEvent(this, "clockChanged"));
        }
    }

    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    /** A pin is available to a module when it is free or that module holds it already. */
    public boolean isPinAvailable(String function, Module module) {
        Pin pin = pins.get(function);
        return pin != null && (pinHolders.get(pin) == null || pinHolders.get(pin) == module);
    }

    public Pin requestPin(String function, Module module) {
        if (!isPinAvailable(function, module)) {
            return null;
        }
        pinHolders.put(pins.get(function), module);
        return pins.get(function);
    }

    public void releasePin(Pin pin) {
        pinHolders.remove(pin);
    }

    public Pin getPin(String function) {
        return pins.get(function);
    }

    public Module getPinHolder(String function) {
        return pinHolders.get(pins.get(function));
    }

    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }
}
