package util;

import client.model.TgClientImpl;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class Util {

	public static String seconds2str(int sec) {
		int hour = sec / 3600;
		sec -= hour * 3600;
		int min = sec / 60;
		sec -= min * 60;
		StringWriter sw = new StringWriter();
		PrintWriter writer = new PrintWriter(sw);
		// Hours wrap to the clock: 86400 s gives "0:00:00" and 90000 s "1:00:00".
		hour %= 24;
		writer.printf("%d:%02d:%02d", hour, min, sec);
		writer.close();
		return sw.toString();
	}

	public static String minutes2str(Integer min) {
		// A null duration is shown as "-", which time2value maps back to null.
		if(min == null) return "-";
		int hour = min / 60;
		min -= hour * 60;
		StringWriter sw = new StringWriter();
		PrintWriter writer = new PrintWriter(sw);
		// Same wrap as seconds2str: 1440 minutes gives "0:00" and 1500 "1:00".
		hour %= 24;
		writer.printf("%d:%02d", hour, min);
		writer.close();
		return sw.toString();
	}

	public static Integer time2value(String time) {
		String[] parts = time.split(":");
		// Only "H:MM" form is accepted, e.g. "7:30" gives 450; non-numeric parts throw
		// NumberFormatException.
		if(parts.length != 2) return null;
		return Integer.parseInt(parts[0])*60 + Integer.parseInt(parts[1]);
	}

	private static File iconFolder;

	static {
		String folderName = System.getenv("TgIconFolder");
		if(folderName != null)
			iconFolder = new File(folderName);
	}

	public static ImageIcon getIcon(Class<?> clazz, String name) {
		// An icon in the external folder takes precedence over the bundled resource
		if(iconFolder != null && iconFolder.exists()) {
			File file = new File(iconFolder.getAbsolutePath() + "/" + name);
			if(file.exists()) {
				try {
					BufferedImage image = ImageIO.read(file);
					// Rescaling happens only when enabled and the height differs from the
					// configured icon height. A file no reader supports gives null.
					if(image != null) {
						if(TgClientImpl.isRescaleIcon() && image.getHeight() != TgClientImpl.getIconHeight())
							return new ImageIcon(resizeImage(image, TgClientImpl.getIconHeight()));
						else 
							return new ImageIcon(image);
					}
				} catch(IOException ex) {}
			}
		}
		// Also reached when the external file exists but fails to read, since that IOException is
		// swallowed. A missing resource gives null.
		try (InputStream in = clazz.getResourceAsStream(name)) {
			if(in == null)
				return null;
			BufferedImage image = ImageIO.read(in);
			if(TgClientImpl.isRescaleIcon() && image.getHeight() != TgClientImpl.getIconHeight())
				return new ImageIcon(resizeImage(image, TgClientImpl.getIconHeight()));
			else 
				return new ImageIcon(image);
		} catch(IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	private static Image resizeImage(BufferedImage image, int height) {
		// Keeps the aspect ratio: a 32x16 image scaled to height 24 becomes 48 wide.
		return image.getScaledInstance(
				height * image.getWidth() / image.getHeight(), 
				height, 
				Image.SCALE_SMOOTH);
	}

	public static BufferedImage toBufferedImage(Image image) {
		if( image instanceof BufferedImage )
		{
			return (BufferedImage)image;
		}
	 
		// This code ensures that all the pixels in the image are loaded
		image = new ImageIcon(image).getImage();
	 
		// Create a buffered image with a format that's compatible with the screen
		BufferedImage bimg = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			// Create the buffered image
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			// Transparency is dropped: both this and the fallback image are opaque.
			bimg = gc.createCompatibleImage(
				image.getWidth(null), image.getHeight(null), Transparency.OPAQUE);
		} catch (HeadlessException e) {
			// The system does not have a screen
		}
	 
		if (bimg == null) {
			// Create a buffered image using the default color model
			int type = BufferedImage.TYPE_INT_RGB;
			bimg = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
		}
	 
		// Copy image to buffered image
		Graphics g = bimg.createGraphics();
	 
		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();
	 
		return bimg;
		}
	
	public static void setIcon(JButton button, Class<?> clazz, String name, String caption) {
		ImageIcon icon = Util.getIcon(clazz, name);
		// The caption is shown only when no icon could be loaded.
		if(icon != null) {
			button.setIcon(icon);
		} else {
			button.setText(caption);
		}
	}
}
