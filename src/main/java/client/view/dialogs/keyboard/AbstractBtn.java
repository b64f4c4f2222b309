/*
 * Base for every soft-keyboard key: it keeps the owning keyboard, removes the button margin and
 * registers itself as its own action listener, so each subclass only supplies actionPerformed and
 * its column span.
 */
package client.view.dialogs.keyboard;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * 键盘按钮基类
 *
 */
public abstract class AbstractBtn extends JButton implements ActionListener {
    protected final SoftKeyboard keyboard;

    public AbstractBtn(SoftKeyboard keyboard) {
        this.keyboard = keyboard;
        setMargin(new Insets(0, 0, 0, 0));
        addActionListener(this);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(52, 40);
    }

    /**
     * Minimum equals preferred, so the grid layout cannot shrink a key below 52 by 40.
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * 子类必须实现这个方法
     * @return 按钮占用的列数
     */
    public abstract int getColWidth();

}
