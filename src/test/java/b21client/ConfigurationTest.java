package b21client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {
  @TempDir
  Path dir;

  @Test
  void changedSettingIsSavedAndLoadedBack() {
    String file = new File(dir.toFile(), "cfg").getPath();
    Configuration cfg = new Configuration();
    cfg.nickname = "alice";
    cfg.userListFilter = 4;
    cfg.remember = true;
    assertTrue(cfg.save(file));

    Configuration loaded = new Configuration();
    assertTrue(loaded.load(file));
    assertEquals("alice", loaded.nickname);
    assertEquals(4, loaded.userListFilter);
    assertTrue(loaded.remember);
  }
}
