/*
 * Shift key cycling through normal, pressed and locked states. It writes the keyboard's two shift
 * flags, swaps among three icons to show the state, and calls updateBtns so every character key
 * relabels. The keyboard calls restore after typing a character while not locked, so a pressed but
 * unlocked shift applies to one character only.
 */
package client.view.dialogs.keyboard;

import client.view.TrainGraph;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import util.Util;

/**
 * 大小写切换按钮
 *
 */
public class ShiftBtn extends AbstractBtn {
    private ImageIcon iconNormal = Util.getIcon(TrainGraph.class, "images/shift.png");
    private ImageIcon iconPressed = Util.getIcon(TrainGraph.class, "images/shift-pressed.png");
    private ImageIcon iconLocked = Util.getIcon(TrainGraph.class, "images/shift-locked.png");

    public ShiftBtn(SoftKeyboard keyboard) {
        super(keyboard);
        setIcon(iconNormal);
    }

    /**
     * 恢复小写状态
     */
    public void restore() {
        keyboard.shiftPressed = false;
        keyboard.shiftLocked = false;
        setIcon(iconNormal);
        // Relabels the character keys back to their unshifted characters.
        keyboard.updateBtns();
    }

    /**
     * 每个按钮的状态都在大小写之间切换，先用键盘的两个状态保存当前按钮的状态，再根据两个状态改变按钮的图标。
     * shiftPressed,shiftLocked
     * false   ,false      小写键盘，shift按钮没有按下
     * true    ,false      键盘转换为大写，shift按钮是按下状态
     * true    ,true       键盘保持大写，shift按钮是锁定状态
     *                     （此时再按一次，键盘转换为小写，shift按钮正常状态）
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (keyboard.shiftLocked) {
            keyboard.shiftPressed = false;
            keyboard.shiftLocked = false;
            setIcon(iconNormal);
        }
        else if (keyboard.shiftPressed) {
            // Second press: shiftPressed stays true and the lock is added, so typing no longer
            // clears the shift.
            keyboard.shiftLocked = true;
            setIcon(iconLocked);
        }
        else {
            keyboard.shiftPressed = true;
            keyboard.shiftLocked = false;
            setIcon(iconPressed);
        }
        // Runs after every branch so key labels always match the new flags.
        keyboard.updateBtns();
    }

    @Override
    public int getColWidth() {
        return 1;
    }

}
