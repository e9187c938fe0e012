package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for MCC: what a module keeps in the user's project, written as a properties file that
 * ReloadModuleData reads back: i.name, i.comment, i.option.setting and i.additional.key for the
 * i-th initializer, setting.key and property.key for the rest.
 */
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

    public void write(File file) throws IOException {
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            saved.setProperty(i + ".name", initializer.getName());
            saved.setProperty(i + ".comment", initializer.getComment());
            for (RegisterInterface register : initializer.getRegisters()) {
                for (Map.Entry<String, String> option : register.options.entrySet()) {
                    saved.setProperty(i + ".option." + option.getKey(), option.getValue());
                }
            }
            for (Map.Entry<String, String> setting : initializer.additionalSettings.entrySet()) {
                saved.setProperty(i + ".additional." + setting.getKey(), setting.getValue());
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            saved.store(out, "MCC stand-in: saved module settings");
        }
    }
}
