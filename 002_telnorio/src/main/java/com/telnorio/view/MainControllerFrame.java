/*
 * Builds a window that lists the controller's servers and its model lists managers by name and
 * status. It offers buttons to start or stop the selected server, load one manager or all of them,
 * pick a manager's data handlers, and exit. configure has to run before initialize, since
 * initialize uses the title and size it reads. initialize must come before start. Both tables take
 * their names once, sorted, from the controller's maps. They look up each part's status on every
 * repaint, so refresh only has to repaint them. Exit and closing the window both end in
 * controller.dispose.
 */
package com.telnorio.view;

import com.telnorio.server.Controller;
import com.telnorio.server.Server;
import com.telnorio.util.Statable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * The operator's window of a controller: its servers with start/stop, its model lists managers
 * with load one/load all and their data handlers, and exit. Without a display the window is not
 * made and start does nothing.
 */
public class MainControllerFrame {
    private Controller controller;
    private String title;
    /**
     * These are only used when the frame is built, and stay 0 if configure was never called.
     */
    private int width, height;
    /**
     * Stays null without a display, since initialize returns before making it.
     */
    private JFrame frame;
    private JPanel content;
    private JTable serverTable, managerTable;

    public MainControllerFrame(Controller controller) {
        this.controller = controller;
    }

    /**
     * Reads the TITLE, WIDTH and HEIGHT attributes of the VIEW element; absent ones take
     * defaults.
     */
    public void configure(Configuration conf) {
        title = conf.getAttribute("TITLE", "Plan Server Controller");
        width = conf.getAttributeAsInteger("WIDTH", 600);
        height = conf.getAttributeAsInteger("HEIGHT", 450);
    }

    /**
     * Builds the window's controls, and the window itself when there is a display.
     */
    public void initialize() {
        // The tables and panels are built before the display check, so content exists even when
        // headless.
        serverTable = table(controller.getServers());
        managerTable = table(controller.getMManagers());

        JPanel servers = section("Servers", serverTable);
        // Both buttons share one listener; a JButton's action command defaults to its label, which
        // tells Start from Stop.
        servers.add(buttons(new String[] { "Start", "Stop" }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startOrStop("Start".equals(e.getActionCommand()));
            }
        }), BorderLayout.SOUTH);

        JPanel managers = section("Model lists managers", managerTable);
        managers.add(buttons(new String[] { "Load", "Load all", "Data handlers" }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = selected(managerTable);
                // Load all needs no selection. Load and Data handlers do, and with no row selected
                // they return before refresh.
                if ("Load all".equals(e.getActionCommand())) controller.loadMManagers();
                else if (name == null) return;
                else if ("Load".equals(e.getActionCommand())) controller.loadMManager(name);
                else chooseDataHandlers(name);
                refresh();
            }
        }), BorderLayout.SOUTH);

        JPanel tables = new JPanel(new GridLayout(2, 1));
        tables.add(servers);
        tables.add(managers);
        content = new JPanel(new BorderLayout());
        content.add(tables, BorderLayout.CENTER);
        content.add(buttons(new String[] { "Exit" }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                controller.dispose();
            }
        }), BorderLayout.SOUTH);

        // Headless: the content is ready, but no frame is made and no close handling is added.
        if (GraphicsEnvironment.isHeadless()) return;
        frame = new JFrame(title);
        frame.setContentPane(content);
        frame.setSize(width, height);
        // Closing by the window's own control does nothing by itself; windowClosing below routes
        // it to controller.dispose, the same as Exit.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                controller.dispose();
            }
        });
    }

    /**
     * Shows the window on the event thread; showing it again does nothing more. Without a
     * display it does nothing.
     */
    public void start() {
        if (GraphicsEnvironment.isHeadless()) return;
        // The frame is shown on the Swing event thread, as Swing components require.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setVisible(true);
            }
        });
    }

    private void startOrStop(boolean start) {
        String name = selected(serverTable);
        if (name == null) return;
        Server server = controller.getServer(name);
        // A failing start or stop is shown in an error dialog instead of being thrown out of the
        // button handler. The tables are refreshed either way.
        try {
            if (start) server.start();
            else server.stop();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        refresh();
    }

    /** lets the operator pick the plan-data and plan-result handlers of the manager */
    private void chooseDataHandlers(String manager) {
        // Both combo boxes offer the same handler names, sorted, and each preselects the first
        // one. With no handlers registered, both selections are null.
        Object[] names = new TreeSet(controller.getDataHandlers().keySet()).toArray();
        JComboBox data = new JComboBox(names);
        JComboBox result = new JComboBox(names);
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel("Plan data"));
        panel.add(data);
        panel.add(new JLabel("Plan result"));
        panel.add(result);
        // Only OK applies the choice; Cancel or closing the dialog leaves the handlers as they
        // were.
        if (JOptionPane.showConfirmDialog(frame, panel, "Data handlers of " + manager, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            controller.selectDataHandler(manager, (String) data.getSelectedItem(), (String) result.getSelectedItem());
        }
    }

    /** the rows show their status afresh; the selected row stays selected */
    private void refresh() {
        // A repaint makes each table call getValueAt again, so statuses update. The row set and
        // the selection are left unchanged.
        serverTable.repaint();
        managerTable.repaint();
    }

    private static String selected(JTable table) {
        int row = table.getSelectedRow();
        // Column 0 holds the part's name, the key the controller's getters take.
        return row < 0 ? null : (String) table.getValueAt(row, 0);
    }

    /** a table of the map's names and their parts' status, read afresh on each refresh */
    private static JTable table(final Map parts) {
        // The names are a sorted snapshot taken when the table is made, so parts added to the map
        // later never show. Every value in the map must be a Statable, because getValueAt casts it
        // to read its status.
        final List names = new ArrayList(new TreeSet(parts.keySet()));
        JTable table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return names.size();
            }

            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int column) {
                return column == 0 ? "Name" : "Status";
            }

            public Object getValueAt(int row, int column) {
                Object name = names.get(row);
                return column == 0 ? name : ((Statable) parts.get(name)).getStatus();
            }
        });
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return table;
    }

    private static JPanel section(String title, JTable table) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    private static JPanel buttons(String[] labels, ActionListener listener) {
        // The buttons line up on the right, in the order their labels are given.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < labels.length; i++) {
            JButton button = new JButton(labels[i]);
            button.addActionListener(listener);
            panel.add(button);
        }
        return panel;
    }
}
