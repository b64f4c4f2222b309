/*
 * Holds the display settings of the timetable panel and moves them between this object and an XML
 * file through JAXB. load reads a file through a StAX reader with DTD support switched off,
 * unmarshals it with the single unmarshaller shared by all instances, and records the path so that
 * save can write back to it. saveTo turns the object into XML text via toString and writes that
 * text out. The colour getters, line-width getters, icon height and local stop radius replace
 * missing or out-of-range values with fixed fallbacks. init fills the fields with defaults, and
 * set copies another instance's settings into this one.
 */
package server.model.tgServer;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import server.profile.ProfileLogicError;

/**
 * The configuration of the timetable panel, unmarshalled from an XML format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class TgPanelConfig implements Serializable {

	/**
	 * Built once in the static block for both TgPanelConfig and CfgColor, and shared by every
	 * instance along with the marshaller and unmarshaller below.
	 */
	@XmlTransient
	private static JAXBContext context;

	@XmlTransient
	private static Marshaller marshaller;

	@XmlTransient
	private static Unmarshaller unmarshaller;
	/**
	 * With FIELD access each non-transient field maps to an XML element of the same name; an
	 * element absent from the file leaves the field at its Java default (0, false or null), which
	 * the fallback getters below account for.
	 */
	private int minimumTick;
	private int maximumTick;
	private int minimumWindowLength;
	private int maximumWindowLength;
	private int tbLimit;
	private float tripLineWd;
	private float selectedTripLineWd;
	private float localTripLineWd;
	private double stopRadius;
	private double localTripStopRadius;
	private double selectedStopRadius;
	private CfgColor localTripColor;
	private CfgColor selectedTripColor;
	private CfgColor normalTripColor;
	private CfgColor externalTripColor;
	private CfgColor trackClosureColor;
	private CfgColor enabledTimebarShadeColor;
	private CfgColor disabledTimebarShadeColor;
	private CfgColor timebarForeColor;
	private CfgColor pendingTripColor;
	private float trackClosureComposite;
	private float frameLineWd;
	private float stLineWd;
	private int iconHeight;
	private int timebarBasePosition;
	private boolean rescaleIcon;
	private boolean showStopMark;

	/**
	 * Kept out of the XML; only load and saveTo assign it, and save writes to it.
	 */
	@XmlTransient
	private String filename;

	private float pendingTripLineWd;

	private float externalTripLineWd;

	static {
		try {
			context = JAXBContext.newInstance(TgPanelConfig.class, CfgColor.class);
			marshaller = context.createMarshaller();
			// Formatted output indents the XML, and the fragment flag leaves out the XML
			// declaration.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			unmarshaller = context.createUnmarshaller();
		}
		catch (PropertyException e) {
			e.printStackTrace();
		}
		catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws FileNotFoundException, which is an IOException, before any parsing if the file cannot
	 * be opened.
	 */
	public static TgPanelConfig load(String filename) throws JAXBException, IOException,
	                                                         ProfileLogicError {
		File file = new File(filename);
		FileReader reader = new FileReader(file);
		// DTDs and external entities are disabled so the file cannot pull in outside content
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		TgPanelConfig config;
		try {
			// The cast assumes the root element maps to TgPanelConfig, the only root type known to
			// the context.
			config = (TgPanelConfig) unmarshaller.unmarshal(inputFactory.createXMLStreamReader(reader));
		}
		catch (XMLStreamException e) {
			// Stream-level parse errors are rethrown as JAXBException, so callers handle one
			// exception type for bad XML.
			throw new JAXBException(e);
		}
		finally {
			// Runs whether or not unmarshalling succeeds, so the file handle is released on a
			// parse failure too.
			reader.close();
		}
		// Assigned after unmarshalling because the transient path is never read from the XML.
		config.filename = filename;
		return config;
	}


	/**
	 * Each colour getter returns DARK_GRAY when its element was absent from the file or set to
	 * null, and otherwise the stored CfgColor's getColor result.
	 */
	public Color getDisabledTimebarShadeColor() {
		if (disabledTimebarShadeColor == null) {
			return Color.DARK_GRAY;

		}
		return (disabledTimebarShadeColor.getColor());
	}

	public Color getEnabledTimebarShadeColor() {
		if (enabledTimebarShadeColor == null) {
			return Color.DARK_GRAY;

		}
		return (enabledTimebarShadeColor.getColor());
	}

	public Color getExternalTripColor() {
		if (externalTripColor == null) {
			return Color.DARK_GRAY;

		}
		return (externalTripColor.getColor());
	}

	public int getTimebarBasePosition() {
		return timebarBasePosition;
	}

	public void setTimebarBasePosition(int timebarBasePosition) {
		this.timebarBasePosition = timebarBasePosition;
	}

	public float getExternalTripLineWd() {
		// Each line-width getter keeps values in the inclusive range 0.1 to 10 and otherwise
		// returns 1; for example, 0 from a missing element gives 1, 12 gives 1, and 2.5 is
		// returned as is.
		if (externalTripLineWd < 0.1f || externalTripLineWd > 10f) {
			return 1f;
		}
		return externalTripLineWd;
	}

	public float getFrameLineWd() {
		if (frameLineWd < 0.1f || frameLineWd > 10f) {
			return 1f;
		}
		return (frameLineWd);
	}

	public int getIconHeight() {
		// Heights from 10 to 100 inclusive are kept; anything else, such as 0 from a missing
		// element, gives 30.
		if (iconHeight < 10 || iconHeight > 100) {
			return 30;
		}
		return (iconHeight);
	}

	public Color getLocalTripColor() {
		if (localTripColor == null) {
			return Color.DARK_GRAY;
		}
		return (localTripColor.getColor());
	}

	public float getLocalTripLineWd() {
		if (localTripLineWd < 0.1f || localTripLineWd > 10f) {
			return 1f;
		}
		return (localTripLineWd);
	}

	public double getLocalTripStopRadius() {
		// The lower bound is the float 0.1f widened to a double, which is slightly above 0.1, so a
		// stored 0.1 falls back to 1 while 0.2 or 3 is returned unchanged.
		if (localTripStopRadius < 0.1f || localTripStopRadius > 10d) {
			return 1;
		}
		return (localTripStopRadius);
	}

	/**
	 * The tick and window-length getters return the stored values without any range check.
	 */
	public int getMaximumTick() {
		return (maximumTick);
	}

	public int getMaximumWindowLength() {
		return (maximumWindowLength);
	}

	public int getMinimumTick() {
		return (minimumTick);
	}

	public int getMinimumWindowLength() {
		return (minimumWindowLength);
	}

	public Color getNormalTripColor() {
		if (normalTripColor == null) {
			return Color.DARK_GRAY;
		}
		return (normalTripColor.getColor());
	}

	public Color getPendingTripColor() {
		if (pendingTripColor == null) {
			return Color.DARK_GRAY;
		}
		return (pendingTripColor.getColor());
	}

	public float getPendingTripLineWd() {
		if (pendingTripLineWd < 0.1f || pendingTripLineWd > 10f) {
			return 1f;
		}
		return (pendingTripLineWd);
	}

	/**
	 * Unlike the local radius, this value and stopRadius have no fallback, so a missing element
	 * yields 0.
	 */
	public double getSelectedStopRadius() {
		return (selectedStopRadius);
	}

	public Color getSelectedTripColor() {
		if (selectedTripColor == null) {
			return Color.DARK_GRAY;
		}
		return (selectedTripColor.getColor());
	}

	public float getSelectedTripLineWd() {
		if (selectedTripLineWd < 0.1f || selectedTripLineWd > 10f) {
			return 1f;
		}
		return (selectedTripLineWd);
	}

	public float getStLineWd() {
		if (stLineWd < 0.1f || stLineWd > 10f) {
			return 1f;
		}
		return (stLineWd);
	}

	public double getStopRadius() {
		return (stopRadius);
	}

	public int getTbLimit() {
		return (tbLimit);
	}

	public Color getTimebarForeColor() {
		if (timebarForeColor == null) {
			return Color.DARK_GRAY;
		}
		return (timebarForeColor.getColor());
	}

	public Color getTrackClosureColor() {
		if (trackClosureColor == null) {
			return Color.DARK_GRAY;
		}
		return (trackClosureColor.getColor());
	}

	/**
	 * Returned without a range check.
	 */
	public float getTrackClosureComposite() {
		return (trackClosureComposite);
	}

	public float getTripLineWd() {
		if (tripLineWd < 0.1f || tripLineWd > 10f) {
			return 1f;
		}
		return (tripLineWd);
	}

	/**
	 * Every default here lies inside the fallback ranges of the getters; for example,
	 * externalTripLineWd 0.7 and iconHeight 30 are returned as stored.
	 */
	public void init() {
		minimumTick = 10;
		maximumTick = 120;
		minimumWindowLength = 6;
		maximumWindowLength = 72;
		tbLimit = 1;
		tripLineWd = 1f;
		externalTripLineWd = 0.7f;
		pendingTripLineWd = 1f;
		selectedTripLineWd = 2f;
		localTripLineWd = 2f;
		stopRadius = 2;
		localTripStopRadius = 3;
		selectedStopRadius = 5;
		localTripColor = new CfgColor(Color.BLUE);
		selectedTripColor = new CfgColor(Color.MAGENTA);
		normalTripColor = new CfgColor(Color.DARK_GRAY);
		externalTripColor = new CfgColor(Color.LIGHT_GRAY);
		trackClosureColor = new CfgColor(Color.RED);
		enabledTimebarShadeColor = new CfgColor(Color.CYAN);
		disabledTimebarShadeColor = new CfgColor(Color.GRAY);
		timebarForeColor = new CfgColor(Color.RED);
		pendingTripColor = new CfgColor(Color.YELLOW);
		trackClosureComposite = 0.3f;
		frameLineWd = 1.2f;
		stLineWd = 0.5f;
		iconHeight = 30;
		rescaleIcon = false;
		timebarBasePosition = 2;
	}

	public boolean isRescaleIcon() {
		return rescaleIcon;
	}

	/**
	 * Writes to the path last recorded by load or saveTo.
	 */
	public void save() throws IOException {
		saveTo(filename);
	}

	public void saveTo(String filename) throws IOException {
		// The path is recorded before writing, so a later save targets this path even if this
		// write fails.
		this.filename = filename;
		String text = toString();
		// The check comes before the FileWriter is created, so a marshalling failure leaves any
		// existing file untouched instead of truncating it.
		if (text == null) {
			throw new IOException("configuration could not be written to " + filename);
		}
		FileWriter writer = new FileWriter(filename);
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println(text);
		// Closing flushes the buffered text and closes the underlying FileWriter.
		printWriter.close();
	}

	/**
	 * Copies every bound field but not filename, so this object keeps saving to its own path;
	 * CfgColor objects are shared by reference, not duplicated.
	 */
	public void set(TgPanelConfig config) {
		this.minimumTick = config.minimumTick;
		this.maximumTick = config.maximumTick;
		this.minimumWindowLength = config.minimumWindowLength;
		this.maximumWindowLength = config.maximumWindowLength;
		this.tbLimit = config.tbLimit;
		this.tripLineWd = config.tripLineWd;
		this.selectedTripLineWd = config.selectedTripLineWd;
		this.localTripLineWd = config.localTripLineWd;
		this.stopRadius = config.stopRadius;
		this.localTripStopRadius = config.localTripStopRadius;
		this.selectedStopRadius = config.selectedStopRadius;
		this.localTripColor = config.localTripColor;
		this.selectedTripColor = config.selectedTripColor;
		this.normalTripColor = config.normalTripColor;
		this.externalTripColor = config.externalTripColor;
		this.trackClosureColor = config.trackClosureColor;
		this.trackClosureComposite = config.trackClosureComposite;
		this.frameLineWd = config.frameLineWd;
		this.stLineWd = config.stLineWd;
		this.enabledTimebarShadeColor = config.enabledTimebarShadeColor;
		this.disabledTimebarShadeColor = config.disabledTimebarShadeColor;
		this.timebarForeColor = config.timebarForeColor;
		this.pendingTripColor = config.pendingTripColor;
		this.pendingTripLineWd = config.pendingTripLineWd;
		this.externalTripLineWd = config.externalTripLineWd;
		this.iconHeight = config.iconHeight;
		this.rescaleIcon = config.rescaleIcon;
		this.timebarBasePosition = config.timebarBasePosition;
		this.showStopMark = config.showStopMark;
	}

	public void setDisabledTimebarShadeColor(CfgColor disabledTimebarShadeColor) {
		this.disabledTimebarShadeColor = disabledTimebarShadeColor;
	}

	public void setEnabledTimebarShadeColor(CfgColor enabledTimebarShadeColor) {
		this.enabledTimebarShadeColor = enabledTimebarShadeColor;
	}

	public void setExternalTripColor(CfgColor externalTripColor) {
		this.externalTripColor = externalTripColor;
	}

	public void setExternalTripLineWd(float wd) {
		this.externalTripLineWd = wd;
	}

	public void setFrameLineWd(float frameLineWd) {
		this.frameLineWd = frameLineWd;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public void setLocalTripColor(CfgColor localTripColor) {
		this.localTripColor = localTripColor;
	}

	public void setLocalTripLineWd(float localTripLineWd) {
		this.localTripLineWd = localTripLineWd;
	}

	public boolean isShowStopMark() {
		return showStopMark;
	}

	public void setShowStopMark(boolean showStopMark) {
		this.showStopMark = showStopMark;
	}

	public void setLocalTripStopRadius(double localTripStopRadius) {
		this.localTripStopRadius = localTripStopRadius;
	}

	public void setMaximumTick(int maximumTick) {
		this.maximumTick = maximumTick;
	}

	public void setMaximumWindowLength(int maximumWindowLength) {
		this.maximumWindowLength = maximumWindowLength;
	}

	public void setMinimumTick(int minimumTick) {
		this.minimumTick = minimumTick;
	}

	public void setMinimumWindowLength(int minimumWindowLength) {
		this.minimumWindowLength = minimumWindowLength;
	}

	public void setNormalTripColor(CfgColor normalTripColor) {
		this.normalTripColor = normalTripColor;
	}

	public void setPendingTripColor(CfgColor pendingTripColor) {
		this.pendingTripColor = pendingTripColor;
	}

	public void setPendingTripLineWd(float pendingTripLineWd) {
		this.pendingTripLineWd = pendingTripLineWd;
	}

	public void setRescaleIcon(boolean rescaleIcon) {
		this.rescaleIcon = rescaleIcon;
	}

	public void setSelectedStopRadius(double selectedStopRadius) {
		this.selectedStopRadius = selectedStopRadius;
	}

	public void setSelectedTripColor(CfgColor selectedTripColor) {
		this.selectedTripColor = selectedTripColor;
	}

	public void setSelectedTripLineWd(float selectedTripLineWd) {
		this.selectedTripLineWd = selectedTripLineWd;
	}

	public void setStLineWd(float stLineWd) {
		this.stLineWd = stLineWd;
	}

	public void setStopRadius(double stopRadius) {
		this.stopRadius = stopRadius;
	}

	public void setTbLimit(int tbLimit) {
		this.tbLimit = tbLimit;
	}

	public void setTimebarForeColor(CfgColor timebarForeColor) {
		this.timebarForeColor = timebarForeColor;
	}

	public void setTrackClosureColor(CfgColor trackClosureColor) {
		this.trackClosureColor = trackClosureColor;
	}

	public void setTrackClosureComposite(float trackClosureComposite) {
		this.trackClosureComposite = trackClosureComposite;
	}

	public void setTripLineWd(float tripLineWd) {
		this.tripLineWd = tripLineWd;
	}

	@Override
	public String toString() {
		// Marshals with the shared marshaller; any failure yields null, which saveTo turns into an
		// IOException.
		try {
			StringWriter writer = new StringWriter();
			marshaller.marshal(this, writer);
			return (writer.toString());
		}
		catch (Exception e) {
			return (null);
		}
	}

}
