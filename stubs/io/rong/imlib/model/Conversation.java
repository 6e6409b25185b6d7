// Plain stand-in for RongCloud IM (io.rong.*), a sign-in and messaging service that is not rebuilt here (messages loop
// back in process to the registered listeners): only the members the app calls.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
