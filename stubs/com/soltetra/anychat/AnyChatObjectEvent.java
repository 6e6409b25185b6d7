// Plain stand-in for the AnyChat video SDK (com.soltetra.anychat), a video service and device that is not
// rebuilt: events of service objects (queues, areas); the stand-in has none to send.
package com.soltetra.anychat;

public interface AnyChatObjectEvent {
    void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2,
                              int dwParam3, int dwParam4, String strParam);
}
