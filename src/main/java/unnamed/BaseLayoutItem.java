/*
 * Base for layout managers that share one set of padding values and a preferred width, and place a
 * child inside a container group. layoutIn narrows the child to fit, positions it by testing the
 * alignment bits against the anchor masks of parent, then lays out the child's own children if it
 * is a group with a layout manager. The padding getters feed those positions. Subclasses supply
 * arrange.
 */
package unnamed;

public abstract class BaseLayoutItem  implements ViewState{

  public AppContext2 parent;

  public int paddingLeft = 0;

  public int paddingRight = 0;

  public int paddingTop = 0;

  public int paddingBottom = 0;

  public int preferredWidth;

  @Override
  public abstract void arrange(GameStateGroup container);

  @Override
  public int getLeft()
  {
    return this.paddingLeft;
  }

  @Override
  public void setPreferredWidth(int preferredWidth)
  {
    this.preferredWidth = preferredWidth;
  }

  @Override
  public void setPadding(int left, int right, int top, int bottom)
  {
    this.paddingLeft = left;
    this.paddingRight = right;
    this.paddingTop = top;
    this.paddingBottom = bottom;
  }

  public void layoutIn(GameState gameState, GameStateGroup parentContext, int alignment){
    // Only horizontal padding narrows the room. For example, content width 200 with paddings 10
    // and 20 gives 170: a 250-wide child shrinks to 170, and a 100-wide child keeps 100.
    int containerWidth = parentContext.getContentWidth() - this.paddingLeft - this.paddingRight;
    if (gameState.getWidth() < containerWidth)
      gameState.setWidth(gameState
              .getWidth());
    else
      gameState.setWidth(containerWidth);
    // Height is never clamped; the child keeps its own height even when it is taller than the
    // container.
    gameState.setHeight(gameState
            .getHeight());
    // Left is tested before right and top before bottom, so when both bits are set the left or top
    // edge wins. With neither bit set, the child is centred on the full content size and padding
    // is ignored: content 200, child 100 gives x = 50.
    if ((this.parent.getLeftAnchor() & alignment) != 0){
      gameState.setX(getLeft());
    }else if ((this.parent.getRightAnchor() & alignment) != 0){
      gameState.setX(parentContext.getContentWidth() - getRight() - gameState.getWidth());
    }else{
      gameState.setX((parentContext.getContentWidth() - gameState.getWidth()) / 2);
    }
    if ((this.parent.getTopAnchor() & alignment) != 0){
      gameState.setY(getTop());
    }else if ((this.parent.getBottomAnchor() & alignment) != 0){
      gameState.setY(parentContext.getContentHeight() - getBottom() - gameState.getHeight());
    }else{
      gameState.setY((parentContext.getContentHeight() - gameState.getHeight()) / 2);
    }
    // prepareLayout runs before arrange, so the nested group is ready when its own manager places
    // its children. Layout recurses down the group tree this way.
    if ((gameState instanceof GameStateGroup)){
      GameStateGroup navigationState = (GameStateGroup)gameState;
      if (navigationState.getLayoutManager() != null){
        navigationState.prepareLayout();
        navigationState.getLayoutManager().arrange(navigationState);
      }
    }
  }

  /**
   * parent must be set because layoutIn reads its anchor masks on every call.
   */
  public BaseLayoutItem(AppContext2 parent){
    this.parent = parent;
  }

  @Override
  public int getRight(){
    return this.paddingRight;
  }

  @Override
  public int getTop(){
    return this.paddingTop;
  }

  @Override
  public int getBottom(){
    return this.paddingBottom;
  }

  @Override
  public int getPreferredWidth()
  {
    return this.preferredWidth;
  }
}
