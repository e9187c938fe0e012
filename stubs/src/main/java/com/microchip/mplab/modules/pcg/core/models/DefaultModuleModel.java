package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Register;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Stand-in for MCC: a module's initializers, the selected one, and the interrupts it uses. */
public class DefaultModuleModel implements ModuleConfigurationModel {
    private final List<Initializer> initializers = new ArrayList<>();
    private final Set<String> usedInterrupts = new HashSet<>();
    private int selected;

    // The host names the model after its mode; nothing reads the name in the stand-in.
    public DefaultModuleModel(String name) {
    }

    /** Appends an initializer holding a copy of every register of the module at its defaults. */
    public Initializer addNewInitializer(ModuleData data, String name) {
        Initializer initializer = new Initializer(name);
        for (Iterator<Register> registers = data.getRegistersIterator(); registers.hasNext(); ) {
            initializer.add(registers.next().getRegisterInterface());
        }
        initializers.add(initializer);
        return initializer;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    @Override
    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void setSelectedInitializer(int index) {
        selected = index;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selected);
    }

    public int getSelectedInitializerIndex() {
        return selected;
    }

    /** A module always keeps one initializer: removing the only one does nothing. */
    public void removeSelectedInitializer() {
        if (initializers.size() > 1) {
            initializers.remove(selected);
            selected = Math.min(selected, initializers.size() - 1);
        }
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializer(String setting, String option) {
        getSelectedInitializer().setOption(setting, option);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public void addUsedInterrupt(String interrupt) {
        usedInterrupts.add(interrupt);
    }

    public boolean usesInterrupt(String interrupt) {
        return usedInterrupts.contains(interrupt);
    }

    public void cleanUp() {
        initializers.clear();
        usedInterrupts.clear();
    }
}
