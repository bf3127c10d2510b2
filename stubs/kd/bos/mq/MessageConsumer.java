// Stand-in for the host platform: a consumer of MQ messages.
package kd.bos.mq;

public interface MessageConsumer {

    void onMessage(Object msg, String msgId, boolean isResend, MessageAcker messageAcker);
}
