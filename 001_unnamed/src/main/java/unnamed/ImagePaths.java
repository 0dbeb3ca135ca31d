package unnamed;

/**
 * The resource path the thumbnail images are found under.
 */
public final class ImagePaths {
  public static final String basePath = "basePath";
}
