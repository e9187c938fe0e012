package com.microchip.mplab.modules.mcc.common.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Stand-in for MCC: a border that draws a check box where a titled border draws its text, and
 * passes a click on it to the check box, so that it toggles and fires its action; the panel is
 * repainted whenever the check box changes.
 */
public class ComponentTitledBorder implements Border {
    private final Component title;
    private final Border border;
    private final Rectangle titleBounds = new Rectangle();

    public ComponentTitledBorder(Component title, JComponent panel, Border border) {
        this.title = title;
        this.border = border;
        AbstractButton button = (AbstractButton) title;
        button.addChangeListener(e -> panel.repaint());
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (titleBounds.contains(e.getPoint())) {
                    button.doClick();
                }
            }
        });
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Insets insets = border.getBorderInsets(c);
        insets.top = Math.max(insets.top, title.getPreferredSize().height);
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Dimension size = title.getPreferredSize();
        titleBounds.setBounds(x + 5, y, size.width, size.height);
        int top = y + size.height / 2;
        border.paintBorder(c, g, x, top, width, height - (top - y));
        SwingUtilities.paintComponent(g, title, (Container) c, titleBounds);
    }
}
