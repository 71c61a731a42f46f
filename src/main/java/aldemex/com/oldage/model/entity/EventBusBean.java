/*
 * Event posted on the bus; both public int fields stay 0 unless the sender sets them.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：EventBus 事件，通知包房取消、网络异常
 */
public class EventBusBean {
    public int cancelBlockRoom;
    public int networkErr;
}
