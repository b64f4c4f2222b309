/*
 * Backspace key: a one-column icon button whose click asks the keyboard to remove the last
 * character of the focused field.
 */
package client.view.dialogs.keyboard;

import client.view.TrainGraph;

import java.awt.event.ActionEvent;

import util.Util;

/**
 * 删除按钮
 *
 */
public class BackspaceBtn extends AbstractBtn {

    BackspaceBtn(SoftKeyboard keyboard) {
        super(keyboard);
        Util.setIcon(this, TrainGraph.class, "images/backspace.png", "del");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        keyboard.deleteChar();
    }

    @Override
    public int getColWidth() {
        return 1;
    }
}
