/*
 * Enter key: a one-column icon button whose click hands off to the keyboard's enter handling,
 * which fires field actions or appends a newline.
 */
package client.view.dialogs.keyboard;

import client.view.TrainGraph;

import java.awt.event.ActionEvent;

import util.Util;

/**
 * 回车按钮
 *
 */
public class EnterBtn extends AbstractBtn {

    EnterBtn(SoftKeyboard keyboard) {
        super(keyboard);
        Util.setIcon(this, TrainGraph.class, "images/key-enter.png", "enter");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        keyboard.enter();
    }

    @Override
    public int getColWidth() {
        return 1;
    }
}
