/*
 * Builds a property tree from an XML file. Below a single top element, each node element becomes a
 * tree node, and nested node elements recurse. A properties element turns each of its children
 * into an enum or value property, parses its stored value, and marks it valid. Structure errors
 * raise PdiStreamingException; parser and I/O failures are shown in a dialog.
 */
package com.miriro.pdi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class PdiStreamer {
	private static final String XML_TAG_CONFIG = "config";
	private static final String XML_TAG_NODE = "node";
	private static final String XML_TAG_PROPERTY_VALUE = "value";
	private static final String XML_TAG_PROPERTIES = "properties";
	private static final String XML_TAG_PROPERTY = "property";
	
	private static final String XML_ATTRIB_VERSION = "version";
	private static final String XML_ATTRIB_NAME = "name";
	private static final String XML_ATTRIB_MIN = "min";
	private static final String XML_ATTRIB_MAX = "max";
	private static final String XML_ATTRIB_FORMAT = "format";
	private static final String XML_ATTRIB_ATTRIBUTES = "attribute";
	private static final String XML_ATTRIB_UNIT = "unit";
	private static final String XML_ATTRIB_VALUE = "value";
	private static final String XML_ATTRIB_ENUMPREFIX = "enum";
	
	public PdiStreamer() {
	}

	/**
	 * Names are compared without regard to case; the message shows the element that was actually
	 * found.
	 */
	private void checkElementName(Element elem, String name) throws PdiStreamingException {
		if (!elem.getName().equalsIgnoreCase(name)) {
			throw new PdiStreamingException( String.format("Element error, expected element <%s> found element <%s>", name, elem.toString()));
		}
	}

	/**
	 * Reads enum0, enum1 and so on, stopping at the first missing index; attributes enum0, enum1
	 * and enum3 give only two labels.
	 */
	private ArrayList<String> getEnumLabelsFromElement(Element elem) {
		ArrayList<String> enumLabels = new ArrayList<>();
		int i = 0;
		Attribute attrib = elem.getAttribute(XML_ATTRIB_ENUMPREFIX + String.valueOf(i++));
		while (attrib != null) {
			enumLabels.add(attrib.getValue());
			attrib = elem.getAttribute(XML_ATTRIB_ENUMPREFIX + String.valueOf(i++));
		}
		return enumLabels;
	}
	
	private void setPropertiesFromElement(PdiNode parent, Element elem) throws PdiStreamingException {
		for (Element e:elem.getChildren()) {
			checkElementName(e, XML_TAG_PROPERTY);
			String name = e.getAttributeValue(XML_ATTRIB_NAME);
			// A missing or non-numeric min, max, format or attribute value makes Integer.valueOf
			// throw NumberFormatException. That exception is unchecked and is not caught anywhere
			// in this reader.
			int minValue = Integer.valueOf(e.getAttributeValue(XML_ATTRIB_MIN));
			int maxValue = Integer.valueOf(e.getAttributeValue(XML_ATTRIB_MAX));
			int format = Integer.valueOf(e.getAttributeValue(XML_ATTRIB_FORMAT));
			int attrib = Integer.valueOf(e.getAttributeValue(XML_ATTRIB_ATTRIBUTES));
			String unit = e.getAttributeValue(XML_ATTRIB_UNIT);
			
			ArrayList<String> enumLabels = getEnumLabelsFromElement(e);
			PdiProperty property = null;
			// Any enum0 attribute makes the property an enum, and its unit attribute is then
			// ignored.
			if (enumLabels.size() > 0) {		// Enum type property
				property = new PdiProperty.Builder(parent, name)
					.minValue(minValue)
					.maxValue(maxValue)
					.format(format)
					.attribute(attrib)
					.enumLabels(enumLabels)
					.build(PdiPropertyEnum.class);
			} else {		// Value type property
				property = new PdiProperty.Builder(parent, name)
					.minValue(minValue)
					.maxValue(maxValue)
					.format(format)
					.attribute(attrib)
					.unit(unit)
					.build(PdiPropertyValue.class);				
			}
			// The file holds a known value: it is parsed as the editors and device reads parse it,
			// and counts as valid.
			property.valueFromString(e.getAttributeValue(XML_TAG_PROPERTY_VALUE));
			property.setStatus(new PdiPropertyStatus(1));
			parent.getProperties().addProperty(property);
		}
	}
	
	/**
	 * Children named "properties", in any case, fill this node; every other child is read as a
	 * nested node, recursively.
	 */
	private void  setNodeFromElement(PdiNode parent, Element elem) throws PdiStreamingException {
		String name = elem.getAttributeValue(XML_ATTRIB_NAME);
		PdiNode pdiNode = parent.getChildren().addNode(name);
		for (Element e:elem.getChildren()) {
			if (e.getName().equalsIgnoreCase(XML_TAG_PROPERTIES)) {
				setPropertiesFromElement(pdiNode, e);
			} else {
				setNodeFromElement(pdiNode, e);
			}
		}
	}

	/**
	 * Expects a config root with exactly one child; that child's name attribute names the tree,
	 * and its children become the top-level nodes.
	 */
	public PdiTree readPdiTreeFromXml(File file) throws PdiStreamingException {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or external DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            Document doc = builder.build(file);
            Element root = doc.getRootElement();

            System.out.println(root);
            if ((!root.getName().equalsIgnoreCase(XML_TAG_CONFIG)) || (!(root.getChildren().size() == 1))) {
                throw new PdiStreamingException("Unexpected xml file format");
            }
            // From here on, root refers to the single child of config.
            root = root.getChildren().get(0);
            PdiTree pdiTree = new PdiTree(root.getAttributeValue(XML_ATTRIB_NAME));
            for (Element elem:root.getChildren()) {
                setNodeFromElement(pdiTree.getRoot(), elem);
            }
            return pdiTree;
        } catch (JDOMException | IOException e) {
        	JOptionPane.showMessageDialog(null, e.toString(), "Error reading xml file " + file.toString(), JOptionPane.ERROR_MESSAGE);
        	return null;
        }
    }
	
	public void writePdiTreeToXml(File file, PdiTree pdiTree) {
		
	}
	
	public PdiTree readPdiTreeFromCsv(File file) {
		return null;
	}
	
	public void writePdiTreeToCsv(File file, PdiTree pdiTree) {
		
	}
}
