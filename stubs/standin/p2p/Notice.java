package standin.p2p;

import java.util.Date;

/**
 * Stand-in for the bank's P2P server: an important notice to the users, in force from its start
 * date on.
 */
public final class Notice {
    final String topic;
    final String content;
    final Date start;

    public Notice(String topic, String content, Date start) {
        this.topic = topic;
        this.content = content;
        this.start = start;
    }
}
