package unnamed;

/**
 * Read access to a location's names, contact data, links, notes, tags and status flags.
 */
public interface LocationInfo {

   void setSource(RecordInfo source);

   String[] getNames();

   String getLabel();

   String[] getAddressLines();

   String[] getPhones();

   String[] getEmails();

   String[] getWebLinks();

   String getTitle();

   RecordInfo getSource();

   String getDescription();

   String[] getNotes();

   String[] getTags();

   boolean isValid();

   boolean isClosed();

   String getCode();

   boolean isOpen();

   boolean isLocal();

   boolean isRemote();

   // The request another app handed in: embedded mode, and the query text it carries.
   boolean isEmbedded();

   boolean hasQuery();

   String getQuery();
}
