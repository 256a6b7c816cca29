package unnamed;

/**
 * Row and column can change; the owner is fixed at construction.
 */
public class Position 
{

    public final UiFactory owner;
    public int row;
    public int column;
    
    public Position (UiFactory owner , int row, int col) {
        this.owner = owner;
        this.row = row;
        this.column = col;
    }


}
