package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ClientBaseTest {
  @Test
  void postedEventReachesListenerOnEventThread() throws Exception {
    ClientBase broadcaster = new ClientBase();
    CompletableFuture<Boolean> onEventThread = new CompletableFuture<Boolean>();
    CompletableFuture<Message2> received = new CompletableFuture<Message2>();
    broadcaster.addListener(event -> {
      onEventThread.complete(SwingUtilities.isEventDispatchThread());
      received.complete(event);
    });
    Object source = new Object();
    broadcaster.fireLater(new Message2(source, "name", "value"));
    Message2 event = received.get(5, TimeUnit.SECONDS);
    assertTrue(onEventThread.get());
    assertSame(source, event.getSource());
    assertEquals("name", event.getName());
    assertEquals("value", event.getValue());
  }
}
