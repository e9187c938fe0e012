package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

/** Stand-in for MCC: a module of the device, its name, type and data. */
public class Module {
    private final String name;
    private final String type;
    private final ModuleData data;

    public Module(String name, String type) {
        this.name = name;
        this.type = type;
        data = new ModuleData(type);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ModuleData getModuleData() {
        return data;
    }
}
