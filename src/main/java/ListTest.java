/*
 * Shows a Swing window whose list reads straight from a string array held by a custom model, with
 * a button below it that swaps that array. After each swap the model tells the list to redraw, and
 * clicks alternate between the two arrays, starting with the four-item one.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ListTest extends JFrame {

	ULModel model = new ULModel();

	JList<String> lst = new JList<>(model);

	ListTest() {
		super("List Test");
		add(new JScrollPane(lst));
		add(getCtlPanel(), BorderLayout.SOUTH);
		pack();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
	}

	private Component getCtlPanel() {
		JPanel p = new JPanel();
		p.add(getBtn());
		return p;
	}

	private Component getBtn() {
		JButton btn = new JButton("d");
		btn.addActionListener(new ActionListener() {
			private String[] str1 = { "one", "two", "three" };
			private String[] str2 = { "10", "12two", "32three", "456" };
			int count = 0;

			@Override
			public void actionPerformed(ActionEvent event) {
				// count starts at 0, so click 1 is odd and shows str2, click 2 shows str1, click 3
				// shows str2 again.
				count++;
				if (count % 2 == 0) {
					model.setElement(str1);
				} else {
					model.setElement(str2);
				}
			}
		});
		return btn;
	}

	public static void main(String[] args) {
		new ListTest();
	}

	/**
	 * Overrides size and element lookup to read the array field directly, so the list model's own
	 * storage goes unused; an unset array reads as size 0.
	 */
	class ULModel extends DefaultListModel<String> {
		private String[] elements;

		public void setElement(String[] ss) {
			elements = ss;
			fireContentsChanged(this, 0, getSize() - 1);
		}

		@Override
		public String getElementAt(int index) {
			return elements[index];
		}

		@Override
		public int getSize() {
			if (elements == null) {
				return 0;
			}
			return elements.length;
		}
	}
}
