package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for MCC: an initializer's copy of a register, with the option selected for each setting. */
public class RegisterInterface {
    private final Register register;
    final Map<String, String> options = new LinkedHashMap<>();

    RegisterInterface(Register register) {
        this.register = register;
        for (Setting setting : register.settings) {
            options.put(setting.name, setting.getDefaultOption());
        }
    }

    public String getName() {
        return register.name;
    }

    /** The register's value from the selected options, as C hex text (0x8000). */
    public String getValue() {
        int value = 0;
        for (Setting setting : register.settings) {
            value |= setting.getValue(options.get(setting.name));
        }
        return String.format("0x%04X", value);
    }
}
