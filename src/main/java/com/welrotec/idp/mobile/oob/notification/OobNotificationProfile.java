package com.welrotec.idp.mobile.oob.notification;

/**
 * <p>Contains information specific to a push notification service.</p>
 */
public final class OobNotificationProfile
{
    public static final String SEPERATOR = ":";
    private static final long KEY = -4726903330113196380L;
    private final String channel;
    private final String endPoint;

    /**
     * Decodes an obfuscated string. The first char of the input is the per-string key.
     */
    private static String decode(char[] chars)
    {
        char first = chars[0];
        char[] out = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++)
        {
            out[i - 1] = (char) (chars[i] ^ i * first ^ KEY);
        }
        return new String(out);
    }

    /**
     * Constructor. Creates an OobNotificationProfile specifying the channel and endpoint.
     * @param channel The channel of the notification profile.
     * @param endPoint The endpoint of the notification profile.
     */
    public OobNotificationProfile(String channel, String endPoint)
    {
        if ((channel == null || channel.length() <= 0) || (endPoint == null || endPoint.length() <= 0))
        {
            throw new IllegalArgumentException(decode(new char[]{}).intern());
        }

        if (channel.indexOf(decode(new char[]{}).intern()) != -1)
        {
            throw new IllegalArgumentException(decode(new char[]{}).intern());
        }

        this.channel = channel;
        this.endPoint = endPoint;
    }


    /**
     * Indicates whether some other object is &quot;equal to&quot; this one. This object is equal to the other object if they are both {@link com.welrotec.idp.mobile.oob.notification.OobNotificationProfile} objects and have the same channel and endpoint.
     * @param o the reference object with which to compare.
     * @return {@code true} if this object is equal to the {@code obj} argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean r = false;
        if(o instanceof OobNotificationProfile)
        {
            if(this == o)
            {
                r = true;
            }
            else
            {
                OobNotificationProfile other = (OobNotificationProfile)o;
                r = this.channel.equals(other.channel) && this.endPoint.equals(other.endPoint);
            }
        }
        return r;
    }

    /**
     * Returns the channel associated with this notification profile.
     * @return A channel.
     */
    public String getChannel()
    {
        return this.channel;
    }

    /**
     * Returns the endpoint identifier for the notification service.
     * @return An endpoint identifier.
     */
    public String getEndPoint()
    {
        return this.endPoint;
    }

    @Override
    public int hashCode()
    {
        int r = 975 + (channel.hashCode() + 30225);
        return r + (r * 31 + endPoint.hashCode());
    }
}
