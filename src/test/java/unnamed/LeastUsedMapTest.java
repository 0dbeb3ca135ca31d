package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LeastUsedMapTest {
  @Test
  void fullMapDropsItsLeastUsedEntry() {
    LeastUsedMap map = new LeastUsedMap(2);
    assertNull(map.put("a", "A"));
    assertNull(map.put("b", "B"));
    assertEquals("A", map.get("a"));
    assertEquals("b", map.put("c", "C"));
    assertNull(map.get("b"));
    assertEquals("A", map.get("a"));
    assertEquals("C", map.get("c"));
    assertEquals(2, map.size());
  }

  @Test
  void replacingAKeyInAFullMapKeepsTheOthers() {
    LeastUsedMap map = new LeastUsedMap(2);
    map.put("a", "A");
    map.put("b", "B");
    assertNull(map.put("a", "A2"));
    assertEquals(2, map.size());
    assertEquals("A2", map.get("a"));
    assertEquals("B", map.get("b"));
  }
}
