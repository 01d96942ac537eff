// Stand-in for the portal: the service that keeps message bodies.
package com.torneno.suiteapi.forums;

public interface DiscussionBodyService {
    String readBody(String location);
    String[] readBodies(Message[] messages);
    void createMessage(Message message);
}
