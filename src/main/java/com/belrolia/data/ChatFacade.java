/*
 * Parses an XML fragment of node_item elements into BuddyVO objects using a SAX handler that
 * registers itself as the content handler. Each public convert method wraps the fragment in a Root
 * element, parses it, and returns nodeList, which the callbacks fill as a side effect.
 * startDocument captures the shared Servers and LoginUserVO objects for each parse. startElement
 * collects attribute values into itemMap, and the node_item end event turns that map into one
 * BuddyVO.
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ChatFacade extends DefaultHandler {
    private Servers serverInfo;
    private LoginUserVO userInfo;
    private ArrayList<BuddyVO> nodeList = new ArrayList<BuddyVO>();
    private HashMap<String, String> itemMap = new HashMap<String, String>();

    public ChatFacade() {}

    public ArrayList<BuddyVO> convertXmlToBuddyInfo(String codeInfo) throws IOException, ParserConfigurationException, SAXException {
        try {
            // nodeList becomes the list returned by getBuddyList, so parsed buddies are added to
            // that list rather than to a new one.
            this.setNodeList(Buddys.sharedInstance().getBuddyList());
            codeInfo = CmmStringUtil.preventXmlReservedWordParseError(codeInfo);
            // Wrapping gives the fragment a single root, so several sibling node_item elements
            // still form one well-formed document.
            StringBuffer xml = new StringBuffer().append("<Root>").append(codeInfo).append("</Root>");
            SAXParserFactory parFactory = SAXParserFactory.newInstance();
            SAXParser parser = parFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(this);
            reader.parse(new InputSource(new StringReader(xml.toString())));
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after printing, so a parse error reaches the caller while
            // nodeList may hold buddies added before the failure.
            throw e;
        }
        ArrayList<BuddyVO> buddyList = this.getNodeList();
        return buddyList;
    }

    /**
     * nodeList is not reset here, so buddies are appended to whatever list a previous call or
     * setNodeList left in place.
     */
    public ArrayList<BuddyVO> convertXmlToUserData(String codeInfo) throws IOException, ParserConfigurationException, SAXException {
        try {
            codeInfo = CmmStringUtil.preventXmlReservedWordParseError(codeInfo);
            StringBuffer xml = new StringBuffer().append("<Root>").append(codeInfo).append("</Root>");
            SAXParserFactory parFactory = SAXParserFactory.newInstance();
            SAXParser parser = parFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(this);
            reader.parse(new InputSource(new StringReader(xml.toString())));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        ArrayList<BuddyVO> buddyList = this.getNodeList();
        return buddyList;
    }

    public void endElement(String uri, String localName, String qName) {
        if (localName.equals("node_item")) {
            if (this.itemMap.size() > 0) {
                BuddyVO buddy = new BuddyVO(this.itemMap, 0, this.userInfo, this.serverInfo);
                // indexOf compares with BuddyVO.equals, so a buddy already in the list is not
                // added a second time.
                if (this.nodeList.indexOf(buddy) < 0) {
                    this.nodeList.add(buddy);
                }
                // The map is shared across elements and is cleared here so the next node_item
                // starts empty.
                this.itemMap.clear();
            }
        }
    }

    public ArrayList<BuddyVO> getNodeList() {
        return this.nodeList;
    }

    public void setNodeList(ArrayList<BuddyVO> nodeList) {
        this.nodeList = nodeList;
    }

    public void startDocument() {
        // This runs at the start of every parse, so each conversion reads the current shared
        // objects.
        this.serverInfo = Servers.sharedInstance();
        this.userInfo = LoginUserVO.sharedInstance();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (attributes.getLength() > 0) {
            // Only the first attribute's value is kept, keyed by the element's qualified name; for
            // example <name v="a"/> stores name→a, and a later element with the same name
            // overwrites it.
            this.itemMap.put(qName, attributes.getValue(0));
        }
    }
}
