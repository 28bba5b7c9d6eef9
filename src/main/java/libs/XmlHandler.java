/*
 * Forwards SAX parse events to an SvgParser, which builds the SVG document. startDocument gives
 * the parser a fresh Meta document before any element arrives. Processing instructions are parsed
 * into InstructionData and passed to SvgParser's static handler. Element starts, element ends and
 * text go straight to the parser. Its errors propagate as XmlParseException.
 */
package libs;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public final class XmlHandler extends DefaultHandler2 {

	public final SvgParser builder;

	public XmlHandler(SvgParser builder) {
		this.builder = builder;
	}

	@Override
	public final void startDocument() {
		Meta meta = new Meta((byte) 1);
		builder.document = meta;
	}

	@Override
	public final void endDocument() {
	}

	@Override
	public final void processingInstruction(java.lang.String target, java.lang.String data) {
		InstructionData pi = new InstructionData(data);
		SvgParser.processingInstruction(pi);
		target.equals("xml-stylesheet");
	}

	@Override
	public final void startElement(java.lang.String nsURI, java.lang.String localPart, java.lang.String rawName, Attributes attrs)
			throws XmlParseException {
		SvgParser builder = this.builder;
		builder.startElement(nsURI, localPart, rawName, attrs);
	}

	@Override
	public final void endElement(java.lang.String nsURI, java.lang.String localPart, java.lang.String rawName) throws XmlParseException {
		SvgParser b = this.builder;
		b.endElement(nsURI, localPart, rawName);
	}

	@Override
	public final void characters(char[] chars, int start, int strlen) throws XmlParseException {
		// SAX may reuse the character array after this call returns, so the slice is copied into a
		// String; one text run may arrive in several calls.
		java.lang.String s = new java.lang.String(chars, start, strlen);
		SvgParser builder = this.builder;
		builder.text(s);
	}

}
