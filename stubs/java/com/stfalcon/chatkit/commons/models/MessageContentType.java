// Stand-in for ChatKit's MessageContentType: marks messages with special content; Image carries a picture url.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends MessageContentType {
        String getImageUrl();
    }
}
