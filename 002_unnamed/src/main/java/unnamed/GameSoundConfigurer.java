/*
 * Copies the game, board and engine sound checkboxes from the options panel into the static Config
 * flags and into SoundSettings. Each of the twelve options is read with isOptionChecked, written
 * to its Config field, then stored under the same StringTable key from that field, so both places
 * hold the value read in this call.
 */
package unnamed;

import b21db.Config;

final class GameSoundConfigurer implements ActionTarget
{
  /**
   * Each pair keeps the Config write before store, because store is passed the field just
   * assigned; swapping the two lines would store the previous value.
   */
  public final void onEvent(Message2 msg2)
  {
    OptionsPanel2 optRef = OptionsPanel2.getInstance();
    SoundSettings registry = SoundSettings.getInstance();

    Config.Sound_Game_Win = optRef.isOptionChecked(StringTable.SOUND_GAME_WIN);
    registry.store(StringTable.SOUND_GAME_WIN, Config.Sound_Game_Win);

    Config.Sound_Game_Capture = optRef.isOptionChecked(StringTable.SOUND_GAME_CAPTURE);
    registry.store(StringTable.SOUND_GAME_CAPTURE, Config.Sound_Game_Capture);

    Config.Sound_Game_Castling = optRef.isOptionChecked(StringTable.SOUND_GAME_CASTLING);
    registry.store(StringTable.SOUND_GAME_CASTLING, Config.Sound_Game_Castling);

    Config.Sound_Game_Move = optRef.isOptionChecked(StringTable.SOUND_GAME_MOVE);
    registry.store(StringTable.SOUND_GAME_MOVE, Config.Sound_Game_Move);

    Config.Sound_Game_Check = optRef.isOptionChecked(StringTable.SOUND_GAME_CHECK);
    registry.store(StringTable.SOUND_GAME_CHECK, Config.Sound_Game_Check);

    Config.Sound_Game_CheckMate = optRef.isOptionChecked(StringTable.SOUND_GAME_CHECKMATE);
    registry.store(StringTable.SOUND_GAME_CHECKMATE, Config.Sound_Game_CheckMate);

    Config.Sound_Game_Promotion = optRef.isOptionChecked(StringTable.SOUND_GAME_PROMOTION);
    registry.store(StringTable.SOUND_GAME_PROMOTION, Config.Sound_Game_Promotion);

    Config.Sound_Game_Start = optRef.isOptionChecked(StringTable.SOUND_GAME_START);
    registry.store(StringTable.SOUND_GAME_START, Config.Sound_Game_Start);

    Config.Sound_Game_WildMove = optRef.isOptionChecked(StringTable.SOUND_GAME_WILD_MOVE);
    registry.store(StringTable.SOUND_GAME_WILD_MOVE, Config.Sound_Game_WildMove);

    // The board and engine entries follow the same read, assign, store pattern as the game
    // entries, each Config field paired with its own key.
    Config.Sound_Board_Flip = optRef.isOptionChecked(StringTable.SOUND_BOARD_FLIP);
    registry.store(StringTable.SOUND_BOARD_FLIP, Config.Sound_Board_Flip);

    Config.Sound_Board_WrongMove = optRef.isOptionChecked(StringTable.SOUND_BOARD_WRONG_MOVE);
    registry.store(StringTable.SOUND_BOARD_WRONG_MOVE, Config.Sound_Board_WrongMove);

    Config.Sound_Engine_Load = optRef.isOptionChecked(StringTable.SOUND_ENGINE_LOAD);
    registry.store(StringTable.SOUND_ENGINE_LOAD, Config.Sound_Engine_Load);
  }
}
