/*
 * Space key: it types a single space through addChar, so it also releases a one-shot shift, and it
 * spans two grid columns.
 */
package client.view.dialogs.keyboard;

import java.awt.event.ActionEvent;

/**
 * 空格按钮
 *
 */
public class SpaceBtn extends AbstractBtn {

    SpaceBtn(SoftKeyboard keyboard) {
        super(keyboard);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        keyboard.addChar(' ');
    }

    @Override
    public int getColWidth() {
        return 2;
    }

}
