// Plain stand-in for the AnyChat video SDK (com.soltetra.anychat), a video service and device that is not
// rebuilt: call signalling events; the stand-in has none to send.
package com.soltetra.anychat;

public interface AnyChatVideoCallEvent {
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                 String userStr);
}
