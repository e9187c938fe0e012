package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/** Stand-in for MCC: a module's settings as read back from the file SaveConfigurationData wrote. */
public class ReloadModuleData {
    private final Properties saved = new Properties();

    public ReloadModuleData(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            saved.load(in);
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        List<ReloadedInitializer> initializers = new ArrayList<>();
        for (int i = 0; saved.containsKey(i + ".name"); i++) {
            initializers.add(new ReloadedInitializer(i + "."));
        }
        return initializers.iterator();
    }

    /** null when the project holds no such setting. */
    public String getOtherSettingOption(String key) {
        return saved.getProperty("setting." + key);
    }

    private Iterator<String> keys(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String key : saved.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                keys.add(key.substring(prefix.length()));
            }
        }
        return keys.iterator();
    }

    public class ReloadedInitializer {
        private final String prefix;

        ReloadedInitializer(String prefix) {
            this.prefix = prefix;
        }

        public String getName() {
            return saved.getProperty(prefix + "name");
        }

        public String getComment() {
            return saved.getProperty(prefix + "comment");
        }

        public Iterator<String> getSettings() {
            return keys(prefix + "option.");
        }

        public String getOption(String setting) {
            return saved.getProperty(prefix + "option." + setting);
        }

        public Iterator<String> getAdditionalSettings() {
            return keys(prefix + "additional.");
        }

        public String getAdditionalSetting(String key) {
            return saved.getProperty(prefix + "additional." + key);
        }
    }
}
