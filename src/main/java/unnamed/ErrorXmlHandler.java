package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the text of the code, message and expirationTime elements from an error document. A
 * field stays null if its element is absent.
 */
public class ErrorXmlHandler extends DefaultHandler {

	//class scope variables
    public String code,message,expirationTime;

    //parser control flags
    private boolean readingCode,readingMessage,readingExpiration;

    // Called to get tag characters
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // Each flag stays set until the element ends, so text the parser splits across
        // several calls is joined.
        if(readingCode) {
            code = (code == null ? "" : code) + new String(ch, start, length);
        }

        if(readingMessage) {
            message = (message == null ? "" : message) + new String(ch, start, length);
        }


        if(readingExpiration) {
            expirationTime = (expirationTime == null ? "" : expirationTime) + new String(ch, start, length);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName){
        readingCode = readingMessage = readingExpiration = false;
    }


    /**
     * Tags are matched on localName, ignoring case. With a parser that is not namespace-aware,
     * localName is empty and no field is filled.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        //this gets called every time an open tag is found "<"
        if (localName.equalsIgnoreCase("code")) {
            readingCode = true;
            code = null;
        }

        if (localName.equalsIgnoreCase("message")) {
            readingMessage = true;
            message = null;
        }

        if (localName.equalsIgnoreCase("expirationTime")) {
            readingExpiration = true;
            expirationTime = null;
        }

    }

}
