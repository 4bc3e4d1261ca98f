/*
 * Process-wide singleton that buffers outgoing segments and dispatches incoming ones: sendSegment
 * queues a segment, getAndCleanSendQueue drains the queue, and handleSegment offers a segment to
 * registered handlers in registration order until one accepts it. Each list is guarded by its own
 * lock.
 */
package com.talritia.chlplugins.net;

import java.util.ArrayList;
import java.util.List;

public class NetHelper {
    public static NetHelper instance = null;
    
    private List<JGSegment> sendQueue = new ArrayList<JGSegment>();
    private List<ISegmentHandler> segmentHandlers = new ArrayList<ISegmentHandler>();
    
    public static NetHelper getInstance(){
        if(instance == null) instance = new NetHelper();
        return instance;
    }
    
    public boolean handleSegment(JGSegment segment) {
        synchronized(segmentHandlers) {
            for(ISegmentHandler h : segmentHandlers) {
                if(h == null) continue;
                segment.reset();
                // The first handler returning true stops the loop and marks the segment handled;
                // null entries are skipped.
                boolean handled = h.handleSegment(segment);
                if(handled) {
                    segment.setHandled(handled);
                    return handled;
                }
            }
        }
        return false;
    }
    
    public void registerSegmentHandler(ISegmentHandler h) {
        synchronized(segmentHandlers) {
            if(h != null) {
                // A handler already present by equals is not added again.
                if(!segmentHandlers.contains(h)) segmentHandlers.add(h);
            }
        }
    }
    
    public void removeSegmentHandler(ISegmentHandler h) {
        synchronized(segmentHandlers) {
            segmentHandlers.remove(h);
        }
    }

    public void sendSegment(JGSegment segment){
        synchronized(sendQueue){
            sendQueue.add(segment);
        }
    }
    
    public JGSegment[] getAndCleanSendQueue() {
        synchronized(sendQueue){
            JGSegment[] ret;
            // Returns an empty array rather than null, and the copy and clear happen under one
            // lock so no queued segment is lost or returned twice.
            if(sendQueue.size() == 0) {
                ret = new JGSegment[0];
            } else {
                ret = new JGSegment[sendQueue.size()];
                sendQueue.toArray(ret);
                sendQueue.clear();
            }
            return ret;
        }
    }
}
