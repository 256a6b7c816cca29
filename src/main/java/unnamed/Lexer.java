/*
 * Splits a script string into tokens with numeric type codes. next returns the type of the
 * following token, or the last one again after pushBack, and leaves any text or number in value.
 * scan works one character ahead, held in current, and uses read and peek to consume it or look
 * past it. Identifiers found in the keyword table take that code; other identifiers get a code
 * that depends on whether ( or [ follows; unknown characters give their own char code.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Tokenizer for a small script language; token types are numeric codes.
 */
public class Lexer
{
  /**
   * Lookup is case-sensitive; string and String share 10400, and elsif and elseif share 9880.
   */
  private static Hashtable KEYWORDS = new Hashtable();
  static
  {
    KEYWORDS.put("if",      new Integer(9700));
    KEYWORDS.put("then",    new Integer(9875));
    KEYWORDS.put("endif",   new Integer(9800));
    KEYWORDS.put("else",    new Integer(9850));
    KEYWORDS.put("elsif",   new Integer(9880));
    KEYWORDS.put("elseif",  new Integer(9880));
    KEYWORDS.put("while",   new Integer(10100));
    KEYWORDS.put("endwhile",new Integer(10200));
    KEYWORDS.put("func",    new Integer(9900));
    KEYWORDS.put("endfunc", new Integer(10000));
    KEYWORDS.put("return",  new Integer(10450));
    KEYWORDS.put("int",     new Integer(10300));
    KEYWORDS.put("string",  new Integer(10400));
    KEYWORDS.put("String",  new Integer(10400));
    KEYWORDS.put("double",  new Integer(10425));
    KEYWORDS.put("TxNode",  new Integer(10350));
  }
  
  public int     type;
  public Object    value;
  
  private boolean pushedBack;
  
  private char[]   input;
  /**
   * current starts at 0, which scan skips like whitespace, so the first call reads the first
   * character.
   */
  private int      current = 0; 
  private int      pos     = 0;
  /**
   * A number, identifier or string longer than 1024 chars overflows this buffer and throws.
   */
  private char[]   buffer  = new char[1024];
  
  public Lexer()
  {
  }
  
  public Lexer(String data)
  {
    setInput(data);
  }
  
  /**
   * peek(1) is the character just after current, because pos already points past it; input past
   * the end gives -1.
   */
  private int peek(int n)
  {
    int idx = pos+n-1;
    return (idx<input.length) ? input[idx] : -1;
  }
  
  private int read()
  {
    return (pos<input.length) ? input[pos++] : -1;
  }
  
  private int scan()
  {
    value = null;
    type  = 0;
    int idx   = 0;
    
    while (type == 0)
    {
      boolean read0 = true;
      switch (current)
      {
        // End of input gives 9300 on every later call too.
        case -1: type = 9300;
                 break;
        case  0: 
        case  9:
        case 10:
        case 13:               
        case 32: break;
                 
        case '0': case '1': case '2': case '3': case '4':
        case '5': case '6': case '7': case '8': case '9': 
        {
          // Only digits are read, so 12a gives 12 and then identifier a. A value above
          // Integer.MAX_VALUE makes parseInt throw.
          while ((current >= '0') && (current <= '9'))
          {
            buffer[idx] = (char)current;
            current = read();
            idx++;
          }
          String digits = new String(buffer, 0, idx);
          type  = 9100;
          value = new Integer(Integer.parseInt(digits));
          // current already holds the character after the token, so no extra read is needed.
          read0 = false;
          break;
        }
          
        case '%': type  = 10850; break;
        case '+': type  = 10500; break;
        case '-': type  = 10600; break;
        case '*': type  = 10700; break;
        case '/': type  = 10800; break;
        
        // For two-character operators the extra read consumes the second one, so <= gives 11700
        // and a lone < gives 11500.
        case '<': if (peek(1) == '=') {read(); type = 11700; read0 = true;}
                  else                {        type = 11500;}
                  break;
        case '>': if (peek(1) == '=') {read(); type = 11600; read0 = true;}
                  else                {        type = 11300;}
                  break;
                  
        case '=': if (peek(1) == '=') {read(); type = 11100; read0 = true;}
                  else                {        type = 11900;}
                  break;
        case '!': if (peek(1) == '=') {read(); type = 11200; read0 = true;}
                  else                {        type = 11800;}
                  break;
          
        case 'a': case 'b': case 'c': case 'd': case 'e':
        case 'f': case 'g': case 'h': case 'i': case 'j':
        case 'k': case 'l': case 'm': case 'n': case 'o':
        case 'p': case 'q': case 'r': case 's': case 't':
        case 'u': case 'v': case 'w': case 'x': case 'y':
        case 'z': 
      	case 'A': case 'B': case 'C': case 'D': case 'E':
      	case 'F': case 'G': case 'H': case 'I': case 'J':
      	case 'K': case 'L': case 'M': case 'N': case 'O':
      	case 'P': case 'Q': case 'R': case 'S': case 'T':
   	    case 'U': case 'V': case 'W': case 'X': case 'Y':
      	case 'Z': 
      	{
          // After the first letter, digits, underscores and dots also count, so a.b_2 is one
          // identifier.
          while (((current >= 'a') && (current <= 'z')) ||
              ((current >= 'A') && (current <= 'Z')) ||
              ((current >= '0') && (current <= '9')) ||
              (current == '_') || (current == '.') )
          {
            buffer[idx] = (char)current;
            current = read();
            idx++;
          }
          value  = new String(buffer, 0, idx);
          Integer ktype = (Integer)KEYWORDS.get(value);
          // ( or [ must follow with no space between: f( gives 9600 but f ( gives 9000. The
          // bracket is left in current for the next token.
          if (ktype != null) { type = ktype.intValue(); read0 = false; }
          else if (current == '(') { type = 9600; read0 = false; }
          else if (current == '[') { type = 9650; read0 = false; }
          else                     { type = 9000; read0 = false; }
          break;
        }
        
        case '"':
        {
          current = read();
          while ((current != -1) && (current != '"'))
          {
            // A known escape puts its character in the buffer and consumes the escape letter.
            if (current == '\\')
            {
              switch (peek(1))
              {
                case '\\': buffer[idx++] = '\\'; read(); break;
                case '"':  buffer[idx++] = '"';  read(); break;
                
                case 't':  buffer[idx++] = '\t'; read(); break;
                case 'n':  buffer[idx++] = '\n'; read(); break;
                case 'r':  buffer[idx++] = '\r'; read(); break;
                  
                // After an unknown escape the backslash is dropped and the next character is kept
                // as plain text.
                default:
              }
            }
            else 
              buffer[idx++] = (char)current;
            current = read();
          }
          // An unclosed string ends at end of input and still gives 9500; a closing quote is
          // consumed by the read below.
          value  = new String(buffer, 0, idx);
          type   = 9500;
          break;
        }
  
        
        // # drops the rest of the input, so the following read gives -1 and the token is 9300.
        case '#': pos = input.length; type   = 9300; break;
        
        default:  if ((current == '|') && (peek(1) == '|')) {read(); type = 11000; read0 = true;break;}
                  if ((current == '&') && (peek(1) == '&')) {read(); type = 10900; read0 = true;break;}
                  // A lone | or & falls through to here and gives its char code.
                  type = current;
      }
      
      if (read0)
        current = read();
    }
    
    return type;
  }
 
  public int next()
  {
    // After pushBack the stored type and value are returned once; calling pushBack twice still
    // repeats only one token.
    if (!pushedBack)
      return scan();
    pushedBack = false;
    return type;
  }

  public void setInput(String input) { this.input = input.toCharArray(); pos = 0; current = 0;};
  
  public void pushBack() { pushedBack = true; }

  @Override
  public String toString() { return value+":"+type; }
}
