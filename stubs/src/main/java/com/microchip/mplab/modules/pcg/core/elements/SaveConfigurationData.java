package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;
import java.util.Properties;

/** Stand-in for MCC: what a module keeps in the user's project. */
public class SaveConfigurationData {
    private final List<Initializer> initializers;
    private final Properties saved = new Properties();

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    public void addSetting(String key, String value) {
        saved.setProperty("setting." + key, value);
    }

    public void setSaveProperty(String key, String value) {
        saved.setProperty("property." + key, value);
    }
}
