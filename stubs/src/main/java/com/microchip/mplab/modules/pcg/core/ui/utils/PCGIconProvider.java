package com.microchip.mplab.modules.pcg.core.ui.utils;

import javax.swing.Icon;
import javax.swing.UIManager;

/** Stand-in for MCC: the host's icons; the warning icon is Swing's own. */
public class PCGIconProvider {
    public static final Icon WARNING_ICON = UIManager.getIcon("OptionPane.warningIcon");
}
