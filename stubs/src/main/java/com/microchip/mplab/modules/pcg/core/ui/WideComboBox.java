package com.microchip.mplab.modules.pcg.core.ui;

import javax.swing.JComboBox;

/** Stand-in for MCC: the host's combo box; a plain JComboBox here. */
@SuppressWarnings("serial")
public class WideComboBox extends JComboBox<String> {
}
