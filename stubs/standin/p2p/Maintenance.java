package standin.p2p;

import java.util.Date;

/**
 * Stand-in for the bank's P2P server: a maintenance window, with its title and text in English,
 * Traditional and Simplified Chinese and the customer service number to call.
 */
public final class Maintenance {
    final String[] topic;
    final String[] content;
    final String csNum;
    final Date start;
    final Date end;

    /** topic and content hold the English, Traditional and Simplified Chinese texts, in that order. */
    public Maintenance(String[] topic, String[] content, String csNum, Date start, Date end) {
        this.topic = topic;
        this.content = content;
        this.csNum = csNum;
        this.start = start;
        this.end = end;
    }
}
