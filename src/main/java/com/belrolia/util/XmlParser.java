package com.belrolia.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * 서버가 보내는 XML(서버 정보, 룰, 조직/사용자 node_item, FETCH 의 rows/row) 을 DOM 으로 읽는다.
 */
public class XmlParser {

	private Document document;

	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 외부 엔티티/DTD 는 읽지 않는다
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// 지원하지 않는 파서는 기본 설정으로 읽는다
		}
		// Entity references stay as nodes instead of being replaced with their text.
		factory.setExpandEntityReferences(false);
		// CDATA sections are merged with neighbouring text, so a field's value ends up in one text
		// node.
		factory.setCoalescing(true);
		return factory.newDocumentBuilder();
	}

	public void domLoad(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		document = newBuilder().parse(inputStream);
	}

	public void domParse(String xml) throws ParserConfigurationException, SAXException, IOException {
		document = newBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** 이름이 tagName 인 모든 요소 (문서 순서) */
	public NodeList getNodeList(String tagName) {
		// document is set only by domLoad or domParse. Calling this first throws
		// NullPointerException.
		return document.getElementsByTagName(tagName);
	}

	/** 이름이 tagName 인 첫 요소, 없으면 null */
	public Node getNode(String tagName) {
		NodeList list = document.getElementsByTagName(tagName);
		return list.getLength() > 0 ? list.item(0) : null;
	}

	/** 첫 tagName 요소의 속성 값. 요소나 속성이 없으면 null. */
	public String readAttribute(String tagName, String attributeName) {
		return readAttribute(getNode(tagName), attributeName);
	}

	/** node 의 속성 값. node 가 요소가 아니거나 속성이 없으면 null. */
	public String readAttribute(Node node, String attributeName) {
		if (!(node instanceof Element)) {
			return null;
		}
		Element element = (Element) node;
		// getAttribute returns "" both for a missing attribute and for an empty one. This check
		// makes a missing attribute return null instead.
		if (!element.hasAttribute(attributeName)) {
			return null;
		}
		return element.getAttribute(attributeName);
	}

	/**
	 * row 아래 이름이 fieldName 인 자식 요소의 글(텍스트/CDATA). 자식이 없으면 null.
	 */
	public String readCDATA(Node node, String fieldName) {
		if (node == null) {
			return null;
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Only direct children are searched and the first match wins. getTextContent joins all
			// text nested inside it.
			if (child.getNodeType() == Node.ELEMENT_NODE && fieldName.equals(child.getNodeName())) {
				return child.getTextContent();
			}
		}
		return null;
	}
}
