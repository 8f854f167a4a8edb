package util.bio.store;

public final class KeyParams {

  /**
   * Key types used for block encryption.
   */
  public static enum CType {
    CTYPE_S,
    CTYPE_A
  }
}
