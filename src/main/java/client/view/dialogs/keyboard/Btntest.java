/*
 * Standalone window for viewing a single shift key. It builds a keyboard only to give the key an
 * owner, places the shift button alone in a panel, and exits when closed.
 */
package client.view.dialogs.keyboard;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 虚拟键盘按钮测试类
 *
 */
public class Btntest extends JFrame {

    public Btntest() {
        super("Btn Test");
        add(getBtnPanel());
        setSize(300, 400);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setVisible(true);
    }

    private Component getBtnPanel() {
        JPanel p = new JPanel();
        SoftKeyboard keyboard = new SoftKeyboard();
        ShiftBtn shiftBtn = new ShiftBtn(keyboard);
        p.add(shiftBtn);
        return p;
    }

    public static void main(String[] args) {
        new Btntest();
    }
}
