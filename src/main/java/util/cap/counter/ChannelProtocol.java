package util.cap.counter;

/**
 * Extends CodeGenerator without adding any members of its own.
 */
public interface ChannelProtocol extends CodeGenerator {

}
