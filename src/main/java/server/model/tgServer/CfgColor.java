package server.model.tgServer;

import java.awt.Color;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A colour of the panel configuration, kept as its ARGB value so that JAXB can write it to
 * tgPanelConfig.xml and read it back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CfgColor implements Serializable {

	private int argb;

	public CfgColor() {
		this(Color.BLACK);
	}

	public CfgColor(Color color) {
		setColor(color);
	}

	public Color getColor() {
		return new Color(argb, true);
	}

	public void setColor(Color color) {
		this.argb = color.getRGB();
	}
}
