/*
 * Names the kinds of request a session packet can carry. Each constant stores a string equal to
 * its own name, which getValue returns unchanged.
 */
package util.session;

public enum MessageType
{
    REGISTER ("REGISTER"),
    UNREGISTER ("UNREGISTER"),
    UPDATE_NOTIFICATION_PROFILE ("UPDATE_NOTIFICATION_PROFILE"),
    GET_NOTIFICATION_PROFILE ("GET_NOTIFICATION_PROFILE"),
    GET_MESSAGE ("GET_MESSAGE"),
    NOTIFY_MESSAGE_READ ("NOTIFY_MESSAGE_READ"),
    POST_MESSAGE ("POST_MESSAGE"),
    AUTHENTICATE ("AUTHENTICATE");

    private final String value;

    private MessageType(String str)
    {
        this.value = str;
    }

    public String getValue()
    {
        return value;
    }
}
