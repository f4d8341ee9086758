/*
 * SAX handler that turns each row element of a message list into a MessageVO. startElement opens a
 * fresh field map on row and, inside a row, records the child element name as the current key.
 * characters appends text under that key. endElement clears the key and, when row closes, builds a
 * MessageVO from the map and the kind given to setMessageKind, then appends it to the node list.
 * setMessageKind is called before parsing, or each MessageVO receives a null kind.
 */
package com.belrolia.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class MessageXmlHandler extends DefaultHandler {

	// components
	private Buddys buddyInfo;
	private LoginUserVO userInfo;
	// collections
	private ArrayList nodeList = new ArrayList();
	private String key;
	private boolean hasStart = false;
	private HashMap<String, String> itemMap = new HashMap<String, String>();

	private String messageKind;

	@Override
	public void characters(char[] ch, int start, int length) {
		if (hasStart && key != null) {
			// A chunk holding only a newline is skipped, so line breaks between tags do not enter
			// field values.
			if (!(length == 1 && ch[start] == '\n')) {
				StringBuffer obj = null;
				String previous = null;
				// For the two recipient fields, each '?' is replaced by a carriage return before
				// the text is stored.
				if ("msg_recv_ids".equals(key) || "msg_recv_name".equals(key)) {
					obj = new StringBuffer();
					int end = start + length;
					for (int i = start; i < end; ++i) {
						obj.append((ch[i] == '?' ? '\r' : ch[i]));
					}
					if (obj.length() <= 0) {
						return;
					}
					previous = itemMap.get(key);
					// Prepending the earlier text joins text the parser delivers in pieces, e.g.
					// chunks "ab" then "cd" for one key store "abcd".
					if (previous != null) {
						obj.insert(0, previous);
					}
				} else {
					obj = new StringBuffer();
					obj.append(ch, start, length);
					if (obj.length() <= 0) {
						return;
					}
					previous = itemMap.get(key);
					if (previous != null) {
						obj.insert(0, previous);
					}
				}
				itemMap.put(key, obj.toString());
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Clearing the key here stops text after a closing tag from being appended to the last
		// field.
		key = null;
		if (localName.equals("row")) {
			hasStart = false;
			// A row with no captured text produces no MessageVO.
			if (itemMap.size() > 0) {
				MessageVO vo = new MessageVO(itemMap, messageKind);
				nodeList.add(vo);
				itemMap.clear();
			}
		}
	}

	public ArrayList getNodeList() {
		return nodeList;
	}

	public void setMessageKind(String messageKind) {
		this.messageKind = messageKind;
	}

	public void setNodeList(ArrayList nodeList) {
		this.nodeList = nodeList;
	}

	@Override
	public void startDocument() {
		userInfo = LoginUserVO.sharedInstance();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) {
		if (localName.equals("row")) {
			hasStart = true;
			itemMap = new HashMap<String, String>();
		} else if (hasStart) {
			key = localName;
		}
	}

}
