package unnamed;

/**
 * A listener that also reports a level and accepts an EventSink.
 */
public interface AppEventSource extends ActionListener2 {
  int getLevel();

  void setHandler(EventSink sink);
}
