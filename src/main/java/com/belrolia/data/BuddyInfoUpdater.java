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

/**
 * SAX handler that creates buddies or updates existing ones from node_item elements. Instances
 * keep itemMap between calls, so one handler should not parse two documents at once.
 */
public class BuddyInfoUpdater extends DefaultHandler {
	private static final String TAG = BuddyInfoUpdater.class.getSimpleName();

	private Buddys buddyInfo;
	private ArrayList<BuddyVO> nodeList = new ArrayList<BuddyVO>();
	private HashMap<String, String> itemMap = new HashMap<String, String>();

	private Servers serverInfo;
	private LoginUserVO userInfo;

	/**
	 * convertXmlToBuddyInfo method : 수신된 버디정보 XML 문자열을 파싱하여 버디 목록에 반영한다.
	 * 
	 * @param inputString
	 *            전달된 String 값
	 * @return 버디 목록
	 */
	public ArrayList<BuddyVO> convertXmlToBuddyInfo(String inputString) throws IOException, ParserConfigurationException, SAXException {
		try {
			// The returned list is the shared store's buddy list. New buddies are added through
			// the store, not to this list directly.
			setNodeList(Buddys.sharedInstance().getBuddyList());
			inputString = CmmStringUtil.preventXmlReservedWordParseError(inputString);
			StringBuffer xmlString = new StringBuffer();

			// A wrapping root element lets input with several top-level items parse as one
			// document.
			xmlString.append("<Root>").append(inputString).append("</Root>");

			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(this);

			InputSource is = new InputSource(new StringReader(xmlString.toString()));
			xr.parse(is);

			return getNodeList();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * xml 태그의 종료부가 파싱
	 * 
	 * @param namespaceURI
	 *            String
	 * @param localName
	 *            String
	 * @param qualifiedName
	 *            String
	 */
	public void endElement(String namespaceURI, String localName, String qualifiedName) {
		if (localName.equals("node_item")) {
			// An empty map means the item had no attributed children, and nothing is created.
			if (itemMap.size() > 0) {
				BuddyVO node = buddyInfo.getBuddy(itemMap.get("user_id"));

				// 기존에 등록된 버디가 아니면 새로운 버디로 인식, 그렇지 않으면 버디정보만 갱신한다.
				if (node == null) {
					BuddyVO newNode = new BuddyVO(itemMap, 0, userInfo, serverInfo);
					buddyInfo.addBuddy(newNode);
				} else
					node.updateBuddyVO(itemMap, userInfo, serverInfo);

				// Cleared only after a non-empty item, so values never leak into the next
				// node_item.
				itemMap.clear();
			}
		}
	}

	/**
	 * @return the nodeList
	 */
	public ArrayList<BuddyVO> getNodeList() {
		return nodeList;
	}

	/**
	 * @param nodeList
	 *            the nodeList to set
	 */
	public void setNodeList(ArrayList<BuddyVO> nodeList) {
		this.nodeList = nodeList;
	}

	/**
	 * startDocument method : xml 파싱 시작시 참조할 공유 정보를 가져온다.
	 */
	public void startDocument() {
		buddyInfo = Buddys.sharedInstance();

		serverInfo = Servers.sharedInstance();
		userInfo = LoginUserVO.sharedInstance();
	}

	/**
	 * xml 태그의 시작부가 파싱
	 * 
	 * @param namespaceURI
	 *            String
	 * @param localName
	 *            String
	 * @param qualifiedName
	 *            String
	 * @param attributes
	 *            Attributes
	 */
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) {
		if (attributes != null && attributes.getLength() > 0) {
			// Only the first attribute of each element is kept, keyed by the element name. A
			// repeated element name overwrites the earlier value.
			itemMap.put(qualifiedName, attributes.getValue(0));
		}
	}
}
