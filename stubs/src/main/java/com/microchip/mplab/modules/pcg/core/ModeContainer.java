package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stand-in for MCC: the panel that holds a module's viewer under the host's initializer bar
 * (the initializers' names, Add, Remove, a name and a comment field; the fields fire on Enter).
 */
@SuppressWarnings("serial")
public class ModeContainer extends JPanel {
    private final JPanel it = new JPanel();
    private final JComboBox<String> names = new JComboBox<>();
    private final JTextField name = new JTextField(10);
    private final JTextField comment = new JTextField(20);
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private List<Initializer> initializers;
    private boolean showing;

    public ModeContainer() {
        super(new BorderLayout());
        JButton addButton = new JButton("Add");
        JButton removeButton = new JButton("Remove");
        names.setName("initializers");
        names.setPrototypeDisplayValue("initializerNew0");
        addButton.setName("addInitializer");
        removeButton.setName("removeInit");
        name.setName("initializerName");
        comment.setName("initializerComment");
        names.addActionListener(e -> {
            if (!showing) {
                fireViewerEvent("action", "initializerChanged", names.getSelectedIndex());
            }
        });
        addButton.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        name.addActionListener(e -> fireViewerEvent("action", "initializerNameChanged", name.getText()));
        comment.addActionListener(e -> fireViewerEvent("action", "initializerComment", comment.getText()));
        JPanel bar = new JPanel();
        bar.add(names);
        bar.add(addButton);
        bar.add(removeButton);
        bar.add(new JLabel("Name"));
        bar.add(name);
        bar.add(new JLabel("Comment"));
        bar.add(comment);
        add(bar, BorderLayout.NORTH);
    }

    /** The panel the viewer lays out. */
    public JPanel getIt() {
        return it;
    }

    public void relayout() {
        add(it, BorderLayout.CENTER);
        revalidate();
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** Shows the initializers' names with that one selected, and its name and comment. */
    public void setSelectedInitializer(int index) {
        showing = true;
        names.removeAllItems();
        for (Initializer initializer : initializers) {
            names.addItem(initializer.getName());
        }
        names.setSelectedIndex(index);
        name.setText(initializers.get(index).getName());
        comment.setText(initializers.get(index).getComment());
        showing = false;
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void fireViewerEvent(String type, String property, Object value) {
        for (ViewerEventListener listener : listeners) {
            listener.viewerChanged(new ViewerEvent(this, type, property, value));
        }
    }

    protected void cleanUp() {
        listeners.clear();
    }
}
