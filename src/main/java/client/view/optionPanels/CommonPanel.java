/*
 * Builds a non-floating Swing toolbar that links the train-graph window, the graph panel and the
 * client model. Factory methods wire each control to a dialog, a server call or a display flag on
 * the panel. The constructor stores the collaborators and two shared dialogs, then calls init(),
 * which lays out the controls; subclasses override init() to choose a different set and
 * enableBtns() to decide which buttons turn on. Picking a railway line in the combo box loads it
 * through the client, records it in crtLineId and calls enableBtns(true). The public setters push
 * server-side state (lines, messages, profiles, connection) into the toolbar.
 */
package client.view.optionPanels;

import client.model.TgClientImpl;
import client.view.TgPanel;
import client.view.TrainGraph;
import client.view.dialogs.ChangePasswordDialog;
import client.view.dialogs.HelpDialog;
import client.view.dialogs.MessageEditor;
import client.view.dialogs.MessageListDialog;
import client.view.dialogs.ProfileManagementDialog;
import client.view.dialogs.TripCloneDialog;
import client.view.dialogs.TripDeleteDialog;
import client.view.dialogs.TripEditDialog;
import client.view.dialogs.TripInsertDialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import server.db.Message;
import server.model.timetable.RailwayLine;
import server.profile.Profile;

import util.Indicator;
import util.Util;

public class CommonPanel extends JToolBar {
    /**
     * Shared dialog taken from trainGraph; the mailbox button shows it and each successful line
     * selection passes it the new line id.
     */
    private MessageListDialog messageListDialog;
    /**
     * Created by its field initializer, so it already exists when the constructor calls init();
     * setRailwayLineList later swaps its model.
     */
    private JComboBox<String> railwayLineCb = new JComboBox<String>();
    protected Indicator connectionIndicator = new Indicator(false);

    protected JButton loginBtn;
    /**
     * Id of the last line the client loaded successfully; null until then. It is used as the
     * preselection when the line list is replaced and as the line for new message notes.
     */
    protected String crtLineId;

    protected final TrainGraph trainGraph;
    protected final TgClientImpl client;
    protected final TgPanel tgPanel;
    /**
     * Filled lazily by their getters and cached so that enableBtns and setMessageList reach the
     * same instances that were added; each stays null if the subclass's init() never asks for it.
     */
    protected JButton mailBoxBtn, messageBtn, insertBtn, editBtn, 
                      deleteBtn, cloneBtn;

    protected final ProfileManagementDialog profileManagementDialog;

    public CommonPanel(TrainGraph trainGraph, TgClientImpl client,
            TgPanel tgPanel) {
        super();
        this.trainGraph = trainGraph;
        this.client = client;
        this.tgPanel = tgPanel;
        setLayout(new FlowLayout(FlowLayout.LEADING));
        setFloatable(false);
        // Both shared dialogs are fetched before init() runs, so that every control init() builds
        // has them available.
        this.profileManagementDialog = trainGraph.getProfileManagementDialog();
        this.messageListDialog = trainGraph.getMessageListDialog();
        // init() runs inside this constructor, so a subclass override executes before the
        // subclass's own constructor body. Any field that subclass assigns there is still unset
        // while init() runs.
        init();
    }

    /**
     * No-op in the base layout; the railway-line listener calls it after a line loads, and
     * subclasses override it to enable the buttons they create.
     */
    public void enableBtns(boolean enable) {
        // do nothing
    }

    /**
     * A new button on every call, not cached; each click opens a fresh password dialog against the
     * client.
     */
    protected Component getChangePasswordBtn() {
        JButton btn = new JButton();
        Util.setIcon(btn, TrainGraph.class, "images/change_password.png", "password");
        btn.setToolTipText("change password");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new ChangePasswordDialog(trainGraph, client);
            }
        });
        return btn;
    }

    /**
     * Cached, and disabled until enableBtns(true) runs after a line loads. If Util.getIcon returns
     * null, a text label replaces the icon. After the dialog, focus goes back to the graph panel.
     */
    protected Component getCloneBtn() {
        if (cloneBtn == null) {
            JButton btn = new JButton();
            ImageIcon icon = Util.getIcon(TrainGraph.class, "images/copy.png");
            if (icon != null) {
                btn.setIcon(icon);
            } else {
                btn.setText("clone");
            }
            btn.setEnabled(false);
            btn.setToolTipText("to clone an existing trip");
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    new TripCloneDialog(trainGraph, tgPanel, client);
                    tgPanel.requestFocus();
                }
            });
            cloneBtn = btn;
        }
        return cloneBtn;
    }
    
    /**
     * Same lazy, initially disabled pattern as the clone button, but focus is not handed back to
     * the graph panel after the dialog.
     */
    protected Component getEditBtn() {
        if (editBtn == null) {
            JButton btn = new JButton();
            ImageIcon icon = Util.getIcon(TrainGraph.class, "images/modify.png");
            if (icon != null) {
                btn.setIcon(icon);
            } else {
                btn.setText("edit");
            }
            btn.setEnabled(false);
            btn.setToolTipText("to edit/modify the trip");
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    new TripEditDialog(trainGraph, tgPanel, client);
                }
            });
            editBtn = btn;
        }
        return editBtn;
    }    


    /**
     * A new checkbox on each call; it starts from the panel's current exclusive flag and writes
     * every toggle straight back.
     */
    public JCheckBox getExclusiveCb() {
        JCheckBox cb = new JCheckBox("Exclusive", tgPanel.isExclusive());
        cb.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                JCheckBox source = (JCheckBox)e.getSource();
                tgPanel.setExclusive(source.isSelected());
            }
        });
        return cb;
    }    


    protected Component getExitBtn() {
        JButton btn = new JButton();
        Util.setIcon(btn, TrainGraph.class, "images/exit.png", "exit");
        btn.setToolTipText("Exit GtG");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A logged-in user (non-null username) is only logged off and the application
                // keeps running. With no username, or when the remote lookup throws, the exception
                // is swallowed and control falls through to hiding the window and ending the JVM.
                try {
                    if (client.getUsername() != null) {
                        trainGraph.logoff();
                        return;
                    } 
                } catch (RemoteException e1) {
                }
                trainGraph.setVisible(false);
                System.exit(0);
            }
        });
        return btn;
    }

    /**
     * If building the help dialog throws IOException, the trace is printed and no dialog appears.
     */
    protected Component getHelpBtn() {
        JButton btn = new JButton();
        Util.setIcon(btn, TrainGraph.class, "images/help.png", "help");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    new HelpDialog(trainGraph).setVisible(true);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
        return btn;

    }

    /**
     * Cached and disabled until a line loads; after the insert dialog, focus goes back to the
     * graph panel.
     */
    protected Component getInsertBtn() {
        if (insertBtn == null) {
            JButton btn = new JButton();
            Util.setIcon(btn, TrainGraph.class, "images/insert.png", "insert");
            btn.setToolTipText("to insert a new trip");
            btn.setEnabled(false);
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    new TripInsertDialog(trainGraph, tgPanel, client);
                    tgPanel.requestFocus();
                }
            });
            insertBtn = btn;
        }
        return insertBtn;
    }

    /**
     * Cached; a click delegates the whole login flow to the main window.
     */
    protected Component getLoginBtn() {
        if (loginBtn == null) {
            JButton btn = new JButton();
            Util.setIcon(btn, TrainGraph.class, "images/login.png", "login");
            btn.setToolTipText("login");
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    trainGraph.login();
                }
            });
            loginBtn = btn;
        }
        return loginBtn;
    }

    /**
     * Stays disabled until setMessageList receives a non-empty list; a click shows the shared
     * message list dialog.
     */
    protected Component getMailBoxBtn() {
        if (mailBoxBtn == null) {
            JButton btn = new JButton();
            ImageIcon icon = Util.getIcon(TrainGraph.class, "images/mailbox.png");
            if (icon != null) {
                btn.setIcon(icon);
            } else {
                btn.setText("mailbox");
            }
            btn.setEnabled(false);
            btn.setToolTipText("to show all unresolved message notes");
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    messageListDialog.showIt();
                }
            });
            mailBoxBtn = btn;
        }
        return mailBoxBtn;
    }

    protected Component getMessageBtn() {
        if (messageBtn == null) {
            JButton btn = new JButton();
            ImageIcon icon = Util.getIcon(TrainGraph.class, "images/message.png");
            if (icon != null) {
                btn.setIcon(icon);
            } else {
                btn.setText("message");
            }
            btn.setEnabled(false);
            btn.setToolTipText("to create new message note");
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The editor is built with the client id and the currently loaded line. Only a
                    // non-null result is registered with the server; a RemoteException is printed
                    // and the note is lost.
                    Message message = new MessageEditor(trainGraph,
                            client.getId(), crtLineId).getMessage();
                    if (message != null) {
                        try {
                            client.getTgServer().registerMessage(message);
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            messageBtn = btn;
        }
        return messageBtn;
    }

    /**
     * Reuses the single shared profile dialog, centred on the main window each time it is shown.
     */
    protected Component getProfileBtn() {
        JButton btn = new JButton();
        Util.setIcon(btn, TrainGraph.class, "images/profile.png", "profile");
        btn.setToolTipText("user management");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                profileManagementDialog.setLocationRelativeTo(trainGraph);
                profileManagementDialog.setVisible(true);
            }
        });
        return btn;
    }

    /**
     * Disabled until setRailwayLineList supplies at least one line. Each call attaches another
     * action listener, so it is meant to be called once per layout.
     */
    protected Component getRailwayLineCb() {
        railwayLineCb.setEnabled(false);
        railwayLineCb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String lineId = (String)railwayLineCb.getSelectedItem();
                // A null selection (the cleared list) is ignored, so nothing loads and crtLineId
                // keeps its old value.
                if (lineId != null) {
                    try {
                        RailwayLine railwayLine = client.setLineId(lineId);
                        if (railwayLine == null) {
                            // A null line from the client is turned into a RemoteException so it
                            // reaches the same error dialog as a remote failure. In that case
                            // crtLineId, the panel and the buttons stay unchanged.
                            throw new RemoteException("lineId null");
                        } 
                        crtLineId = lineId;
                        tgPanel.setRailwayLine(railwayLine);
                        // State changes only after a successful load, in this order: remember the
                        // id, draw the line, enable the role's buttons, then point the message
                        // list at the line.
                        enableBtns(true);
                        messageListDialog.setLineId(lineId);
                    } catch (RemoteException e1) {
                        JOptionPane.showMessageDialog(trainGraph, 
                                "Error in geting railwayLine.\nError message: " 
                                + e1.getMessage());
                    }
                }
            }
        });
        return railwayLineCb;
    }

    /**
     * Cached and disabled until a line loads; opens the delete dialog and returns focus to the
     * graph panel.
     */
    protected Component getRemoveBtn() {
        if (deleteBtn == null) {
            JButton btn = new JButton();
            ImageIcon icon = Util.getIcon(TrainGraph.class, "images/remove.png");
            if (icon != null) {
                btn.setIcon(icon);
            } else {
                btn.setText("delete");
            }
            btn.setEnabled(false);
            btn.setToolTipText("to remove a trip");
            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    new TripDeleteDialog(trainGraph, tgPanel, client);
                    tgPanel.requestFocus();
                }
            });
            deleteBtn = btn;
        }
        return deleteBtn;
    }

    /**
     * A new checkbox on each call; mirrors the panel's stop-name visibility and writes every
     * toggle back.
     */
    public JCheckBox getStopNameCb() {
        JCheckBox cb = new JCheckBox("Stop Name", tgPanel.isStopNameVisible());
        cb.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                JCheckBox source = (JCheckBox)e.getSource();
                tgPanel.setStopNameVisible(source.isSelected());
            }
        });
        return cb;
    }
       
    /**
     * A new checkbox on each call; mirrors the panel's timebar visibility and writes every toggle
     * back.
     */
    public JCheckBox getTimebarCb() {
        JCheckBox cb = new JCheckBox("Timebar", tgPanel.isTimebarVisible());
        cb.addActionListener(new ActionListener() {          
            @Override
            public void actionPerformed(ActionEvent e) {
                JCheckBox source = (JCheckBox)e.getSource();
                tgPanel.setTimebarVisible(source.isSelected());
            }
        });
        return cb;
    }    

    /**
     * A new button on each call; a click only shows an informational message box.
     */
    protected Component getTrackClosureBtn() {
        JButton btn = new JButton();
        Util.setIcon(btn, TrainGraph.class, "images/track_closure.png", "clusore");
        btn.setToolTipText("track closure");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(trainGraph, "Under constrcution");
            }
        });
        return btn;

    }

    /**
     * Base layout with a login button and no railway-line selector; subclasses replace the whole
     * sequence.
     */
    protected void init() {
        add(connectionIndicator);
        add(new JToolBar.Separator());

        add(getLoginBtn());
        add(new JToolBar.Separator());

        add(getTimebarCb());
        add(getStopNameCb());
        add(getExclusiveCb());

        add(new JToolBar.Separator());
        add(getHelpBtn());

        add(new JToolBar.Separator());
        add(getExitBtn());
    }

    public void setConnectionStatus(boolean status) {
        connectionIndicator.setStatus(status);
    }

    /**
     * The null check covers layouts that never created a mailbox button. For example, a list of 3
     * messages enables the button and an empty list disables it.
     */
    public void setMessageList(ArrayList<Message> list) {      
        if (mailBoxBtn != null) {
            mailBoxBtn.setEnabled(list.size() > 0);
        }
    }

    /**
     * Forwards the profiles to the shared management dialog, when the window supplied one.
     */
    public void setProfileList(ArrayList<Profile> list) {
        if (profileManagementDialog != null) {
            profileManagementDialog.setProfileList(list);
        }
    }

    public void setRailwayLineList(final String[] railwayLines) {
        // The anonymous model serves its own copy of the array through getElementAt and getSize,
        // so later changes to the caller's array do not reach the combo.
        railwayLineCb.setModel(new DefaultComboBoxModel<String>() {
            private String[] elements;
            {
                if (railwayLines != null) {
                    elements = railwayLines.clone();
                    // Preselects the previously loaded line in the new model; a non-empty list
                    // then has index 0 selected below anyway.
                    setSelectedItem(crtLineId);
                }
            }
            public String getElementAt(int i) {
                return elements[i];
            }
            public int getSize() {
                // A null array gives a size of 0 instead of a NullPointerException when the combo
                // queries the model.
                if (elements == null) { return 0;}
                return elements.length;
            }
        });
        // Selecting index 0 fires the combo's action listener, so the first line in the list is
        // loaded at once. A null or empty list clears the selection (which that listener ignores)
        // and disables the combo.
        if (railwayLines != null && railwayLines.length > 0) {
            railwayLineCb.setEnabled(true);
            railwayLineCb.setSelectedIndex(0);
        } else {
            railwayLineCb.setSelectedItem(null);
            railwayLineCb.setEnabled(false);
        }
    }

}
