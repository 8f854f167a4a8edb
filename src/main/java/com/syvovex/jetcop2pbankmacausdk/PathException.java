package com.syvovex.jetcop2pbankmacausdk;

import java.util.ArrayList;

/**
 * Exception that carries a list of path segments, kept in the order they were added.
 */
public class PathException extends Exception {

    private ArrayList<String> path = new ArrayList<String>();

    /**
     * Add Segments.
     *
     * @param attrs the segments
     */
    public PathException addSegments(String... attrs) {
        for(String segment : attrs) {
            path.add(segment);
        }

        // Returns this instance so that calls can be chained.
        return this;
    }

    /**
     * Gets Last Segment.
     *
     * @return the last segment
     */
    public String getLastSegment() {
        return (this.path == null || this.path.size() == 0)?null:this.path.get(this.path.size() -1);
    }

    /**
     * Gets Path.
     *
     * @return the path
     */
    public String getPath() {
        String result = null;

        // With no segments added, the result is null rather than an empty string.
        if(this.path == null || this.path.size() == 0) {
            return result;
        }

        StringBuffer buffer = new StringBuffer();
        for(String segment : path) {
            buffer.append(segment);
            // Every segment, the last included, gets a trailing dot, so segments "a" and "b" give
            // "a.b.".
            buffer.append(".");
        }

        result = buffer.toString();

        return result;
    }

    /**
     * Gets Segments.
     *
     * @return the segments
     */
    public ArrayList<String> getSegments() {
        // This is the live list, so changes made through it show up in getPath.
        return this.path;
    }
}
