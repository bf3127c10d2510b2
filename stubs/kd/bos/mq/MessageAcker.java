// Stand-in for the host platform: tells the MQ broker what became of a delivered message.
package kd.bos.mq;

public interface MessageAcker {

    void ack(String msgId);

    void discard(String msgId);
}
