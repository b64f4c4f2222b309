/*
 * Character key bound to one Pair. Its label and the character it types both follow the keyboard's
 * shift flags, so the keyboard calls update after every shift change to relabel it.
 */
package client.view.dialogs.keyboard;

import java.awt.Font;
import java.awt.event.ActionEvent;

/**
 * 普通字符按钮
 *
 */
public class CharButton extends AbstractBtn {
    private Pair pair;

    public CharButton(SoftKeyboard keyboard, Pair pair) {
        super(keyboard);
        this.pair = pair;
        setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
        update();
    }

    private char getChar() {
        // Either flag selects the shifted character.
        if (keyboard.shiftPressed || keyboard.shiftLocked) {
            return pair.sc;
        } else {
            return pair.c;
        }
    }

    public void update() {
        setText(Character.toString(getChar()));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        keyboard.addChar(getChar());
    }

    @Override
    public int getColWidth() {
        return 1;
    }

}
