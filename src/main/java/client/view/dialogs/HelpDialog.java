/*
 * A modal help window that shows an HTML manual in a JEditorPane, starting with the maintainer
 * manual. The dialog itself listens to four radio buttons in one ButtonGroup. Each button loads a
 * different role's manual from resources beside TrainGraph. A page that cannot be loaded is
 * replaced by an "Under Construction" placeholder.
 */
package client.view.dialogs;

import client.view.TrainGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import util.Util;

public class HelpDialog extends JDialog implements ActionListener {
    private JEditorPane area;
    private JRadioButton opBtn = new JRadioButton("Operator", false);
    private JRadioButton suBtn = new JRadioButton("Supervisor", false);
    /**
     * Selected at start to match the maintainer manual that init loads.
     */
    private JRadioButton mtBtn = new JRadioButton("Maintainer", true);
    private JRadioButton roBtn = new JRadioButton("Read Only User", false);

    public HelpDialog(TrainGraph trainGraph) throws IOException {
        setTitle("Help - Train Graph");
        setModal(true);
        // init must run before the JScrollPane below is built, because it creates area.
        init();
        add(getCtlPanel(), BorderLayout.NORTH);
        add(new JScrollPane(area));
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setSize (900, 600);
        setLocationRelativeTo(trainGraph);
    }

    private Component getCtlPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.TRAILING));

        // The group keeps one button selected. The order buttons are added to it differs from
        // their on-screen order (Operator, Maintainer, Supervisor, Read Only User).
        ButtonGroup group = new ButtonGroup();
        group.add(mtBtn);
        group.add(opBtn);
        group.add(roBtn);
        group.add(suBtn);
        mtBtn.addActionListener(this);
        opBtn.addActionListener(this);
        roBtn.addActionListener(this);
        suBtn.addActionListener(this);
        panel.add(opBtn);
        panel.add(mtBtn);
        panel.add(suBtn);
        panel.add(roBtn);
        panel.add(new JSeparator(SwingConstants.HORIZONTAL));
        panel.add(getExitBtn());

        return panel;
    }

    private Component getExitBtn() {
        JButton button = new JButton();
        Util.setIcon(button, TrainGraph.class, "images/exit.png" , "exit");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        return button;
    }

    /**
     * Unlike actionPerformed, a failure here is not caught, so the constructor throws IOException
     * when the maintainer page cannot be read.
     */
    private void init() throws IOException {
        // The path is resolved relative to TrainGraph's package.
        URL url = TrainGraph.class.getResource("help/maintainer/manual.html");
        area = new JEditorPane(url);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the four radio buttons register this listener, so the source is always one of them.
        JRadioButton btn = (JRadioButton) e.getSource();
        if (btn.equals(opBtn)) {
            try {
                URL url = TrainGraph.class.getResource("help/operator/manual.html");
                // getResource returns null for a missing file, and setPage then throws
                // IOException, so a missing manual also ends in the placeholder below.
                area.setPage(url);
            } catch (IOException e1) {
                area.setText("<html><h1 align=center>Under Construction</h1></html>");
            }
            return;
        }
        if (btn.equals(roBtn)) {
            try {
                URL url = TrainGraph.class.getResource("help/readonly/manual.html");
                area.setPage(url);
            } catch (IOException e1) {
                area.setText("<html><h1 align=center>Under Construction</h1></html>");
            }
            return;
        }
        if (btn.equals(mtBtn)) {
            try {
                URL url = TrainGraph.class.getResource("help/maintainer/manual.html");
                area.setPage(url);
            } catch (IOException e1) {
                area.setText("<html><h1 align=center>Under Construction</h1></html>");
            }
            return;
        }
        if (btn.equals(suBtn)) {
            try {
                URL url = TrainGraph.class.getResource("help/supervisor/manual.html");
                area.setPage(url);
            } catch (IOException e1) {
                area.setText("<html><h1 align=center>Under Construction</h1></html>");
            }
            return;
        }

    }
}
