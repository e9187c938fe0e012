package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.List;

/** Stand-in for MCC: the data model a module hands to code generation. */
public interface ModuleConfigurationModel {
    List<Initializer> getInitializers();
}
