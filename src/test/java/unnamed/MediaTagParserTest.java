package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MediaTagParserTest {
  @Test
  void gameRecordSurvivesWritingAndReadingAsPgn() {
    String pgn = "[" + Strings.firstSettingKey + " \"Club \\\"A\\\" cup\"]\n"
        + "[" + Strings.seventhSettingKey + " \"1-0\"]\n\n"
        + "1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 1-0\n";
    ByteStream game = MediaTagParser.parseText(pgn);
    assertEquals(6 * 7, game.getData().length);
    assertEquals(12, game.getData()[1]);
    assertEquals(28, game.getData()[2]);

    String text = game.toString();
    assertTrue(text.trim().endsWith("1-0"));
    ByteStream again = MediaTagParser.parseText(text);
    assertTrue(again.sameAs(game));
    assertTrue(again.matches(game));
    assertEquals("Club \"A\" cup", again.getProperty(Strings.firstSettingKey));
    assertEquals("1-0", again.getProperty(Strings.seventhSettingKey));
  }
}
