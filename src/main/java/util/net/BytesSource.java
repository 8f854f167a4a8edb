package util.net;

/**
 * The cache settings of the OOB client (ClientConfig.getCacheConfig). Nothing hands one in: the
 * client's builder leaves it null.
 */
public interface BytesSource {
}
