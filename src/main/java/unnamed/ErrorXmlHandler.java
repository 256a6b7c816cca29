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

        // Each flag is cleared after the first characters call, so text the parser splits across
        // several calls keeps only its first chunk.
        if(readingCode) {
            code = new String(ch, start, length);
            readingCode = false;
        }

        if(readingMessage) {
            message = new String(ch, start, length);
            readingMessage = false;
        }


        if(readingExpiration) {
            expirationTime = new String(ch, start, length);
            readingExpiration = false;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName){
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
        }

        if (localName.equalsIgnoreCase("message")) {
            readingMessage = true;
        }

        if (localName.equalsIgnoreCase("expirationTime")) {
            readingExpiration = true;
        }

    }

}
