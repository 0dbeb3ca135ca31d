/*
 * Maps one string to another; CharPairSwapper and both line decoders implement it.
 */
package unnamed;

public interface StringTransform {
  String transform(String text);
}
