/*
 * On-screen keyboard panel that types into whichever registered text component most recently
 * gained focus. Keys are laid out by GridBagLayout in rows of 13 columns, and each key calls back
 * addChar, deleteChar or enter. ShiftBtn writes the shared shiftPressed and shiftLocked flags that
 * CharButton reads, and a pressed but unlocked shift is cleared after one character. Text is
 * edited by rebuilding the whole string and moving the caret to its end, so input always lands at
 * the end whatever the caret position was.
 */
package client.view.dialogs.keyboard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * 自定义的软键盘
 */
public class SoftKeyboard extends JPanel {
    /**
     * Current target; null until a registered component gains focus, and the edit methods do
     * nothing while it is null.
     */
    private JTextComponent field;
    /**
     * Package-private so ShiftBtn can write the flags and CharButton can read them.
     */
    boolean shiftPressed;
    boolean shiftLocked;
    /**
     * Kept as a field so addChar can call restore on it.
     */
    ShiftBtn shiftBtn = new ShiftBtn(this);
    private SpaceBtn spaceBtn = new SpaceBtn(this);
    private AbstractBtn backspaceBtn = new BackspaceBtn(this);
    private EnterBtn enterBtn = new EnterBtn(this);
    /**
     * Order sets the layout: keys fill left to right and wrap every 13 columns, giving a digit
     * row, a q-to-backslash row, shift plus a-to-quote plus enter, then z-to-m, the two-column
     * space, three punctuation keys and backspace. The special keys are declared above, so they
     * already exist when this initializer refers to them.
     */
    private AbstractBtn[] btnSet = {
        new CharButton(this, new Pair('`','~')),
        new CharButton(this, new Pair('1','!')),
        new CharButton(this, new Pair('2','@')),
        new CharButton(this, new Pair('3','#')),
        new CharButton(this, new Pair('4','$')),
        new CharButton(this, new Pair('5','%')),
        new CharButton(this, new Pair('6','^')),
        new CharButton(this, new Pair('7','&')),
        new CharButton(this, new Pair('8','*')),
        new CharButton(this, new Pair('9','(')),
        new CharButton(this, new Pair('0',')')),
        new CharButton(this, new Pair('-','_')),
        new CharButton(this, new Pair('=','+')),
        new CharButton(this, new Pair('q','Q')),
        new CharButton(this, new Pair('w','W')),
        new CharButton(this, new Pair('e','E')),
        new CharButton(this, new Pair('r','R')),
        new CharButton(this, new Pair('t','T')),
        new CharButton(this, new Pair('y','Y')),
        new CharButton(this, new Pair('u','U')),
        new CharButton(this, new Pair('i','I')),
        new CharButton(this, new Pair('o','O')),
        new CharButton(this, new Pair('p','P')),
        new CharButton(this, new Pair('[','{')),
        new CharButton(this, new Pair(']','}')),
        new CharButton(this, new Pair('\\','|')),
        shiftBtn,
        new CharButton(this, new Pair('a','A')),
        new CharButton(this, new Pair('s','S')),
        new CharButton(this, new Pair('d','D')),
        new CharButton(this, new Pair('f','F')),
        new CharButton(this, new Pair('g','G')),
        new CharButton(this, new Pair('h','H')),
        new CharButton(this, new Pair('j','J')),
        new CharButton(this, new Pair('k','K')),
        new CharButton(this, new Pair('l','L')),
        new CharButton(this, new Pair(';',':')),
        new CharButton(this, new Pair('\'','"')),
        enterBtn,
        new CharButton(this, new Pair('z','Z')),
        new CharButton(this, new Pair('x','X')),
        new CharButton(this, new Pair('c','C')),
        new CharButton(this, new Pair('v','V')),
        new CharButton(this, new Pair('b','B')),
        new CharButton(this, new Pair('n','N')),
        new CharButton(this, new Pair('m','M')),
        spaceBtn,
        new CharButton(this, new Pair(',','<')),
        new CharButton(this, new Pair('.','>')),
        new CharButton(this, new Pair('/','?')),
        backspaceBtn
    };

    private GridBagLayout gbl = new GridBagLayout();
    private GridBagConstraints gc = new GridBagConstraints();

    /**
     * Every row of btnSet adds up to exactly 13 column widths, counting the space key as 2.
     */
    private final int colNumber = 13;

    public SoftKeyboard() {
        // gc is one shared, mutable constraints object; setConstraints stores a copy, so addComp
        // can move gridx and gridy between keys.
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;

        setLayout(gbl);
        for (AbstractBtn btn : btnSet) {
            addComp(btn);
        }
    }

    /**
     * Called after each shift change; only character keys have text that depends on the flags.
     */
    public void updateBtns() {
        for (AbstractBtn btn : btnSet) {
            if (btn instanceof CharButton) {
                ((CharButton)btn).update();
            }
        }
    }

    private void addComp(AbstractBtn btn) {
        // Example: on the fourth row z to m sit at columns 0 to 6, the space key at gridx 7 spans
        // 2, so gridx becomes 9 for the comma key.
        gc.gridwidth = btn.getColWidth();
        gbl.setConstraints(btn, gc);
        gc.gridx += btn.getColWidth();
        // Reaching 13, as after backslash at column 12, wraps the next key to column 0 of the
        // following row.
        if (gc.gridx >= colNumber) {
            gc.gridx = 0;
            gc.gridy++;
        }
        add(btn);
    }

    /**
     * 添加一个按键，由Button调用
     * 
     * @param c 要添加的字符
     */
    public void addChar(char c) {
        if (field == null) return;
        StringBuffer sb = new StringBuffer(field.getText());
        sb.append(c);
        field.setText(sb.toString());
        // A one-shot shift (pressed, not locked) is released after one character; restore also
        // relabels the keys.
        if (!shiftLocked) {
            shiftBtn.restore();
        }

        // Clicking a key can move focus to the button, so focus is requested back for the field
        // with the caret at the end.
        field.setCaretPosition(sb.length());
        field.requestFocus();
    }

    /**
     * 删除一个按键，由Button调用
     */
    public void deleteChar() {
        if (field == null) return;
        String str;
        // Password fields are read through getPassword.
        if (field instanceof JPasswordField) {
            str = new String(((JPasswordField)field).getPassword());
        } else {
            str = field.getText();
        }
        // An empty field is left alone and focus is not requested back.
        if (str.isEmpty()) {
            System.out.println("field empty");
            return;
        }
        // Drops the last character, so "abc" becomes "ab".
        String newText = str.substring(0, str.length() - 1);
        field.setText(newText);
        field.setCaretPosition(newText.length());
        field.requestFocus();
    }

    /**
     * 设置键盘由field获得输出焦点
     * @param jtf 获得焦点后接收键盘输出的文本组件
     */
    public void addJTextComponent(JTextComponent jtf) {
        // Registration only adds a listener: the component becomes the target on its next focus
        // gain and stays the target after losing focus until another registered component gains
        // it.
        jtf.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                field = (JTextComponent)e.getSource();
            }
        });
    }

    /**
     * 回车事件响应
     */
    public void enter() {
        // A null field matches neither branch, so nothing happens, as with any component that is
        // neither kind.
        if (field instanceof JTextField) {
            ActionListener[] listeners = ((JTextField)field).getActionListeners();
            for (ActionListener l : listeners) {
                // Every action listener of the field is invoked directly with an event sourced at
                // the field, as if Enter had been pressed in it.
                l.actionPerformed(new ActionEvent(field, 0, null));
            }
        }
        else if (field instanceof JTextArea) {
            // The newline goes at the end of the text, not at the caret.
            StringBuffer sb = new StringBuffer(field.getText());
            sb.append("\n");
            field.setText(sb.toString());
            field.setCaretPosition(sb.length());
        }
    }
}
