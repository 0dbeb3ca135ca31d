package unnamed;

/**
 * The type of the program's top-level frames (BaseFrame). Nothing is called through it.
 */
public interface WindowContract {

}
