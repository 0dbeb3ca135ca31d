package unnamed;

/**
 * A player seat of the game model: the local board or the network seat. It gets the game's
 * events, chooses the piece of a promotion and is handed the model its moves go to.
 */
public interface Cell extends ActionListener2 {
  int choosePromotion();

  void setMoveHandler(BoardListener handler);
}
